/*
 * Holds a price and a resource name that are set only in the constructor, with value equality: two
 * instances are equal when their classes match, the resource strings are equal and the prices
 * compare equal as Double objects.
 */
package reporting;

public class PriceAndResource{
    private double price;
    private String resource;

    public PriceAndResource(double price, String resource){
        this.price = price;
        this.resource = resource;
    }

    // Price as double
    public double getPrice(){
        return price;
    }

    public String getResource(){
        return resource;
    }

    public boolean equals(Object anObject){
        if(anObject == null || !anObject.getClass().equals( this.getClass())){
            return false;
        }
        PriceAndResource otherPriceAndResource = (PriceAndResource)anObject;
        boolean result = false;
        // Comparing through Double treats NaN as equal to NaN and 0.0 as different from -0.0,
        // which matches the Double.hashCode used in hashCode below.
        result = otherPriceAndResource.getResource().equals(this.getResource()) && new Double(otherPriceAndResource.getPrice()).equals(new Double(this.getPrice()));
        return result;
    }

    public int hashCode(){
        int hash;
        // XOR of both hashes keeps equal objects at equal hashes.
        hash = this.getResource().hashCode() ^ new Double(this.price).hashCode();
        return hash;
    }
}
