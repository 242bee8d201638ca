/*
 * Integer request IDs, 34 and 35, kept distinct so callers can tell them apart.
 */
package utils;

public class ReqID
{
	public static final int REQID_INVITE 		= 34;
	public static final int REQID_PICKIMG 		= 35;
}
