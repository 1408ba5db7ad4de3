package android.databinding;

/**
 * What the data-binding compiler generates for the app: the app's only @BindingAdapter
 * (util.databinding.BindingAdapters.setImgSrc) is static, so no component method is needed.
 */
public interface DataBindingComponent {
}
