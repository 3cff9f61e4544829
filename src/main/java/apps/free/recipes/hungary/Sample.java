/*
 * Declares an empty public class with no fields or methods.
 */
package apps.free.recipes.hungary;

public class Sample {
}
