/*
 * Holds a join kind as one of three int codes, defaulting to inner join.
 */
package br.com.elnonix.sql;

public class Join {

	public static final int INNER_JOIN 	= 1;
	public static final int LEFT_JOIN 	= 2;
	public static final int RIGHT_JOIN 	= 3;
	
	private int joinType = INNER_JOIN;
	
	public int getJoinType() {
		return joinType;
	}
	
	
	
}
