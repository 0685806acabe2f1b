package de.zenvevan;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBroadcastReceiver;

import java.util.concurrent.atomic.AtomicBoolean;

/** A phone drops a broadcast for a receiver that was unregistered after the broadcast was sent; Robolectric would still deliver it. */
@Implements(BroadcastReceiver.class)
public class RegisteredReceiverShadow extends ShadowBroadcastReceiver {
	/**
	 * The receiver this shadow belongs to.
	 */
	@RealObject
	private BroadcastReceiver mReceiver;

	@Override
	public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
		// Delivered only if this very receiver is still registered when the broadcast arrives.
		// Otherwise it is dropped without touching abort.
		for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			// This compares identity, so an equal but different receiver does not count.
			if (wrapper.broadcastReceiver == mReceiver) {
				super.onReceive(context, intent, abort);
				return;
			}
		}
	}
}
