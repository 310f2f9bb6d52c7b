package translate.recognize.lib.ad;

/**
 * The encyclopedia module's screen base: the same class as the clone module's
 * tool.clone.each.ad.ModuleAdActivity (EventBus registration, ad-close events, the initViews
 * hook), under this module's package.
 */
public abstract class ModuleAdActivity extends tool.clone.each.ad.ModuleAdActivity {
}
