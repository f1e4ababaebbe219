/*
 * Runnable that hands its item and key to the listener, calling onPrimary when mode is 0 and
 * onSecondary for any other mode value.
 */
package unnamed;

import com.smartdigimkt.listener.ItemListener;
import com.smartdigimkt.model.Item;

public final class CallbackTask implements Runnable {
	public final byte mode;
	public final ItemListener listener;
	public final Item item;
	public final String key;

	public CallbackTask(ItemListener listener, Item item, String key, byte mode) {
		this.mode = mode;
		this.listener = listener;
		this.item = item;
		this.key = key;
	}

	@Override
	public final void run() {
		switch (this.mode) {
			case 0:
				this.listener.onPrimary(this.item, this.key);
				break;
			default:
				this.listener.onSecondary(this.item, this.key);
		}
	}
}
