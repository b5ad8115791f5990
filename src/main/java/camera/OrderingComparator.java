/*
 * Raw Comparator with three orderings selected by variant. Mode 0 orders DispatchEntry items by
 * codec type. Modes 1 and default order CFUPIApp items by where their app id sits in the context
 * list.
 */
package camera;

import app.billing.SoftwareCodec;

import app.dispatch.DispatchEntry;

import android.media.MediaCodec;

import com.cashfree.pg.core.api.utils.CFUPIApp;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class OrderingComparator implements Comparator {
    public final int variant;
    public final Object context;

    /**
     * The context must match the variant: a TransactionGuard for 0, a List for 1, and an ArrayList
     * otherwise.
     */
    public OrderingComparator(Object subscription, int i) {
        this.variant = i;
        this.context = subscription;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                DispatchEntry dispatchEntry = (DispatchEntry) obj;
                DispatchEntry dispatchEntry2 = (DispatchEntry) obj2;
                ((TransactionGuard) this.context).getClass();
                Class cls = dispatchEntry.info.type;
                // SoftwareCodec ranks 0, any other type ranks 1 and MediaCodec ranks 2. Comparing
                // a SoftwareCodec entry with a MediaCodec entry returns 0 - 2 = -2, so software
                // codecs sort first.
                int i2 = cls == MediaCodec.class ? 2 : cls == SoftwareCodec.class ? 0 : 1;
                Class cls2 = dispatchEntry2.info.type;
                return i2 - (cls2 == MediaCodec.class ? 2 : cls2 == SoftwareCodec.class ? 0 : 1);
            case 1:
                CFUPIApp cfupi = (CFUPIApp) obj;
                CFUPIApp cfupi2 = (CFUPIApp) obj2;
                String appId = cfupi.getAppId();
                List list = (List) this.context;
                // The order is descending by list index. With context [A, B], compare(A, B) is
                // Integer.compare(1, 0) = 1, so B sorts before A. Ids missing from the list get -1
                // and sort last.
                return Integer.compare(list.indexOf(cfupi2.getAppId()), list.indexOf(appId));
            default:
                CFUPIApp cfupi3 = (CFUPIApp) obj;
                CFUPIApp cfupi4 = (CFUPIApp) obj2;
                String appId2 = cfupi3.getAppId();
                ArrayList arrayList2 = (ArrayList) this.context;
                // Same ordering as mode 1, except the context is cast to ArrayList.
                return Integer.compare(arrayList2.indexOf(cfupi4.getAppId()), arrayList2.indexOf(appId2));
        }
    }
}
