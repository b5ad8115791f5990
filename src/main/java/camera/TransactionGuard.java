/*
 * A single boolean flag serves two roles. The constructors set it from a capability or feature
 * lookup, and hasFlashTorch and hasAutoExposure then use it as a gate. runInTransaction and
 * assertInTransaction use it as a non-reentrant in-progress marker. withFlashOff is static and
 * ignores the flag.
 */
package camera;

import app.dispatch.AutoCloseableCallback;
import app.dispatch.ConfigBuilder;
import app.dispatch.DeferrableSurface;
import app.dispatch.ExifTags;
import app.dispatch.FeedbackFragment;
import app.dispatch.ListSelectionListener;

import camera.capability.AutoExposureCapability;
import camera.capability.CameraRegistry;
import camera.capability.ExposureCapability;
import camera.capability.FlashCapability;
import camera.capability.TorchCapability;

import camera.option.CaptureOption;

import services.FlashFeature;
import services.ServiceRegistry;

import util.Checks;

import android.hardware.camera2.CaptureRequest;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.Callable;

public final class TransactionGuard {
    /**
     * Either a capability flag or a transaction-in-progress flag, depending on how the instance is
     * used.
     */
    public boolean inTransaction;

    /**
     * Case 1 starts false, case 3 checks TorchCapability, case 4 checks ExposureCapability, and
     * every other value, including 0 and 2, checks FlashFeature in ServiceRegistry.
     */
    public TransactionGuard(int i) {
        switch (i) {
            case 1:
                this.inTransaction = false;
                return;
            case 3:
                this.inTransaction = CameraRegistry.instance.find(TorchCapability.class) != null;
                return;
            case 4:
                this.inTransaction = CameraRegistry.instance.find(ExposureCapability.class) != null;
                return;
            default:
                this.inTransaction = ServiceRegistry.instance.find(FlashFeature.class) != null;
                return;
        }
    }

    /**
     * Only 5 checks AutoExposureCapability; any other value checks FlashCapability.
     */
    public TransactionGuard(ListSelectionListener listSelectionListener, int i) {
        switch (i) {
            case 5:
                this.inTransaction = listSelectionListener.supports(AutoExposureCapability.class);
                return;
            default:
                this.inTransaction = listSelectionListener.supports(FlashCapability.class);
                return;
        }
    }

    public static ExifTags withFlashOff(ExifTags captureConfig) {
        ConfigBuilder builder = new ConfigBuilder();
        // Copies the template type and then each surface of the source config into a new builder.
        int i = captureConfig.templateType;
        builder.templateType = i;
        for (Iterator it = Collections.unmodifiableList(captureConfig.surfaces).iterator(); it.hasNext(); ) {
            DeferrableSurface next = (DeferrableSurface) it.next();
            builder.surfaces.add(next);
        }
        // The source options are added before the flash override option built below.
        builder.addOption(captureConfig.options);
        FeedbackFragment create = FeedbackFragment.create();
        // FLASH_MODE 0 is CaptureRequest.FLASH_MODE_OFF.
        create.putOption(CaptureOption.create(CaptureRequest.FLASH_MODE), 0);
        builder.addOption(new CaptureOption(AutoCloseableCallback.build(create), 1));
        return builder.build();
    }

    public boolean hasFlashTorch(ArrayList arrayList, boolean z) {
        // Returns false without scanning unless the flag is set and z is true; an empty list also
        // gives false.
        if (this.inTransaction && z) {
            for (Iterator it = arrayList.iterator(); it.hasNext(); ) {
                Integer num = (Integer) ((CaptureRequest) it.next()).get(CaptureRequest.FLASH_MODE);
                // 2 is FLASH_MODE_TORCH; requests with no FLASH_MODE value are skipped.
                if (num != null && num.intValue() == 2) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public Object runInTransaction(Callable callable) {
        // Transactions do not nest: a call made while the flag is set fails this check.
        Checks.check("runInTransaction called when an existing transaction is already in progress.", !this.inTransaction);
        this.inTransaction = true;
        try {
            Object call = callable.call();
            // On success the flag is cleared before returning. On failure the finally clears it
            // after the throwable is wrapped, so the guard can be used again.
            this.inTransaction = false;
            return call;
        } catch (Throwable e) {
            try {
                Log.e("NoopPersistenceManager", "Caught Throwable.", e);
                // Any throwable from the callable, including checked exceptions, is logged and
                // rethrown as a RuntimeException.
                throw new RuntimeException(e);
            } finally {
                this.inTransaction = false;
            }
        }
    }

    public boolean hasAutoExposure(ArrayList arrayList, boolean z) {
        // Each request must carry CONTROL_AE_MODE, because the value is unboxed without a null
        // check.
        if (this.inTransaction && z) {
            for (Iterator it = arrayList.iterator(); it.hasNext(); ) {
                int intValue = ((Integer) ((CaptureRequest) it.next()).get(CaptureRequest.CONTROL_AE_MODE)).intValue();
                // 2 and 3 are CONTROL_AE_MODE_ON_AUTO_FLASH and CONTROL_AE_MODE_ON_ALWAYS_FLASH.
                if (intValue == 2 || intValue == 3) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public void assertInTransaction() {
        Checks.check("Transaction expected to already be in progress.", this.inTransaction);
    }
}
