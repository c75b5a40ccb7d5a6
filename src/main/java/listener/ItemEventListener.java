package listener;

/**
 * The name under which FbFlashOrderNew implements FastView's event listener
 * (com.galsaro.securities.custom.fast.ItemEventListener).
 */
public interface ItemEventListener extends com.galsaro.securities.custom.fast.ItemEventListener {
}
