/*
 * Gives each bindable property name a fixed integer id from 0 to 9. The mapper's reverse table
 * must list the same name and number pairs.
 */
package tw.com.nordelia.techmore.android;

public class BR {
  public static final int _all = 0;

  public static final int dataCount = 1;

  public static final int favoriteCount = 2;

  public static final int imageUrl = 3;

  public static final int item = 4;

  public static final int model = 5;

  public static final int subtitle = 6;

  public static final int title = 7;

  public static final int viewModel = 8;

  public static final int weather = 9;
}
