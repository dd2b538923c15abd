/*
 * Compares intervals of Timestamps and finds the stretches of one interval that a list of others
 * leaves uncovered. Intervals that only touch at an end count as lying before one another, so
 * intersects returns false for them. The gap search remembers the interval that reaches furthest
 * and emits each hole between it and the next one.
 */
package fenveRio;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class Interval {
	private Timestamp start;
	private Timestamp end;

	public Interval(Timestamp start, Timestamp end){
		this.start = start;
		this.end   = end;
	}
	
	/**
	 * True when this interval ends at or before the other one starts.
	 */
	public boolean liesBefore(Interval otherInterval){
		
		boolean result = false;
		
		result = end().before(otherInterval.start()) || end.equals(otherInterval.start());
		
		return result;
		
	}

	public boolean liesAfter(Interval otherInterval){
		
		boolean result = otherInterval.liesBefore(this);
		
		return result;
		
	}
	
	public boolean includes(Interval otherInterval){
		boolean result = start().before(otherInterval.start()) ||
					start().equals(otherInterval.start());
		
		result = result &&
				(end().after(otherInterval.end()) || 
						end().equals(otherInterval.end()));
		
		return result;
	}

	public boolean intersects(Interval otherInterval){
		boolean result = !liesBefore(otherInterval);
		
		result = result && !liesAfter(otherInterval);
		
		return result;
		
	}

	/**
	 * Assumes others are ordered by start, because each one is checked only against the furthest
	 * end seen so far. Example on a scale from 0 to 10 with others [2,4] and [6,12]: the walk
	 * emits [0,2] and [4,6], and because 12 already passes 10 no final gap is added; with no
	 * others the whole of [0,10] comes back.
	 */
	public Interval[] subintervallsNotIncludedInOthers(Interval[] others){
		List<Interval> result = new ArrayList<Interval>();
		
		// A zero-length interval at this start makes the first gap begin where this interval
		// begins.
		Interval currentInterval = new Interval(this.start(), this.start());
		Interval nextInterval = null;
		
		for (int i = 0; i<others.length; i++){
			nextInterval = others[i];
			// liesBefore also accepts touching ends, so the equals test drops gaps of zero length.
			if(currentInterval.liesBefore(nextInterval) && !currentInterval.end().equals(nextInterval.start()) ){
				result.add(new Interval(currentInterval.end(), nextInterval.start()) );
			}
			// the interval reaching furthest stays the current one
			if (nextInterval.end().after(currentInterval.end()))
				currentInterval = nextInterval;
		}
		// last intervall in others, or this whole interval when there are none
		nextInterval = new Interval(this.end(), this.end());
		if(currentInterval.liesBefore(nextInterval) && !currentInterval.end().equals(nextInterval.start()) ){
			result.add(new Interval(currentInterval.end(), nextInterval.start()) );
		}
		return result.toArray(new Interval[0]);
		
	}

	public Timestamp end() {
		return end;
	}

	public void setEnd(Timestamp end) {
		this.end = end;
	}

	public Timestamp start() {
		return start;
	}

	public void setStart(Timestamp start) {
		this.start = start;
	}
	
}
