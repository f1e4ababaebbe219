// Stand-in for the SmartDigiMkt SDK's item listener (not served by any registry here).
package com.smartdigimkt.listener;

import com.smartdigimkt.model.Item;

public interface ItemListener {
    void onPrimary(Item item, String key);

    void onSecondary(Item item, String key);
}
