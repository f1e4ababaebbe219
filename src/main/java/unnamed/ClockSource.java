/*
 * Called by a debounced network change once a network is known: runs the service's control sync
 * at once instead of waiting for the next scheduled one.
 */
package unnamed;

import com.eldelio.client.TunService;

import kotlin.jvm.functions.Function0;

public final class ClockSource implements Function0 {
    public final TunService service;

    public ClockSource(TunService service) {
        this.service = service;
    }

    @Override
    public final Object invoke() {
        service.syncControlNow();
        return UnitValue.INSTANCE;
    }
}
