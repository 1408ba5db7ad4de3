package kr.co.daldetor.commander2;

/**
 * 
 * data binding resource name
 *
 */
public class BR {

	/**
	 * Field ids for data binding, numbered from _all at 0.
	 */
	public static final int _all = 0;
	public static final int activity = 1;
	public static final int chat = 2;
}
