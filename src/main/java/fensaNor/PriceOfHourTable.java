/*
 * Describes the hourly price table for one user category, chosen by the forPrivate flag, which
 * where() turns into a filter. orderBy() sorts rows by date, oldest first, and the getters parse
 * column 1 as a price and column 2 as a timestamp.
 */
package fensaNor;

import java.sql.Timestamp;

import syvoNex.Table;

public class PriceOfHourTable extends Table {
    private static final long serialVersionUID = 5521748355311564826L;

    protected Object[] price_of_hour;
    
    /**
     * Starts as false, so where() filters on the public category until this is set.
     */
    private boolean forPrivate;
    
    public boolean isForPrivate() {
    	return forPrivate;
    }
    public void setForPrivate(boolean value) {
    	forPrivate = value;
    }

   /********************* Constructor ****************************/

    public PriceOfHourTable() {
        initialize();
    }

    public String name() {
        return "price_of_hour";
    }
    
    public String orderBy() {
    	return "order by date asc";
    }
    
    public Object[] price_of_hour(String userCategory, Double price, Timestamp date) {
        return headers;
    }


    public Timestamp getDate(int lineNumber) {
		// Timestamp.valueOf needs the JDBC form yyyy-mm-dd hh:mm:ss[.f...] and throws
		// IllegalArgumentException on any other text.
		String dateprice = (String)this.getValueAt(lineNumber, 2);
		return  Timestamp.valueOf(dateprice);
    }

    public Double getPrice(int lineNumber) {
		return Double.parseDouble((String)this.getValueAt(lineNumber, 1));
    }
    
    /**
     * Gives, for example, where user_category = "public" when forPrivate is false.
     */
    public String where() {
        String userCategory = "private";
        if (!isForPrivate()) {
        	userCategory = "public";
        }
    	return "where user_category = " + "\"" + userCategory + "\"";
    }
}
