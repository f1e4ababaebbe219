// Stand-in for the SmartDigiMkt SDK's item model (not served by any registry here).
package com.smartdigimkt.model;

public class Item {
}
