/*
 * Stand-in: part of the data-binding shim. The served runtime (com.android.databinding:library:1.3.1)
 * predates this interface, which the app's generated DataBinderMapperImpl names. No binding adapter of
 * the app takes a component, so it has no members.
 */
package android.databinding;

public interface DataBindingComponent {
}
