package t1;

/**
 * The name under which FbFlashOrder implements FastView's event listener
 * (com.galsaro.securities.custom.fast.ItemEventListener).
 */
public interface ItemEventListener extends com.galsaro.securities.custom.fast.ItemEventListener {
}
