/*
 * Declares an empty public class with no fields or methods.
 */
package tw.com.nordelia.techmore.android;

public class DataBindingTriggerClass {
}
