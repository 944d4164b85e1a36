package com.bradetro.battery.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for pushing battery readings and display settings into the implementing
 * process. Every method is a synchronous transaction that can fail with RemoteException.
 */
public interface PowerNotifications extends IInterface
{
	public void setVolt(int n) throws RemoteException;

	public void setTemp(int n) throws RemoteException;

	public void setCap(int n) throws RemoteException;

	public void setThemeColor(int color) throws RemoteException;

	public void setDefaultViews() throws RemoteException;

	public void setNotify(int id, String text, int flags) throws RemoteException;

	public void setPriority(int prio) throws RemoteException;

	public void stopNotify(int id, String text, int flags) throws RemoteException;

	public void setDetailLevel(int type, int level) throws RemoteException;

	public void clearDetailLevel(int type, int level) throws RemoteException;

	public void setEnabledByPattern(int n) throws RemoteException;

	public void removeEnabledByPattern(int n) throws RemoteException;

	public void setSafe(int safe) throws RemoteException;

	public void setMinMaxOverallSafe(int min, int max) throws RemoteException;

	public void setDateDelay(int type, int delay) throws RemoteException;

	public void defineRange(int id, int min, int max, int value) throws RemoteException;

	public void setInterval(int interval) throws RemoteException;

	public void setGlobalVisibility(int visibility) throws RemoteException;

	public void setVisibility(int id, boolean visible) throws RemoteException;

	public void triggerDateUpdate() throws RemoteException;

	public void setColor(int color) throws RemoteException;

	public void showPopup() throws RemoteException;

	public void hidePopup() throws RemoteException;

	public void setHealth(int health) throws RemoteException;

	public void setBattStatus(int status) throws RemoteException;

	public void terminate() throws RemoteException;

	public void updateDetailLevel(int type, int level) throws RemoteException;

	public void resetViews() throws RemoteException;

	public void setUpdateDelay(int delay) throws RemoteException;

	public void refreshBattStatus() throws RemoteException;

	public void refreshColors() throws RemoteException;

	public void refreshTheme() throws RemoteException;

	public void setViewMode(int mode) throws RemoteException;

	public void setItemVisible(boolean visible, int item) throws RemoteException;

	public void setLevel(int level) throws RemoteException;

	public void setPlugged(int plugged) throws RemoteException;

	/**
	 * Receiving side. Subclasses supply the methods and are called from onTransact with arguments
	 * unpacked from the parcel.
	 */
	public static abstract class Stub extends Binder implements PowerNotifications
	{
		public Stub() {
			// Registers this object under the descriptor string. The same string is checked on
			// every incoming call and returned for INTERFACE_TRANSACTION, so all three uses must
			// stay identical.
			this.attachInterface(this, "com.bradetro.battery.aidl.PowerNotifications");
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			// Unknown codes go to Binder, which handles its own reserved codes and returns false
			// for the rest.
			default:
				return super.onTransact(code, data, reply, flags);
			// Lets a caller ask which interface this binder implements without sending a
			// descriptor itself.
			case INTERFACE_TRANSACTION:
				reply.writeString("com.bradetro.battery.aidl.PowerNotifications");
				return true;
			case 1:
				// Rejects a parcel written for another interface before any argument is read.
				data.enforceInterface("com.bradetro.battery.aidl.PowerNotifications");
				// Arguments are read in the order the caller wrote them: int, String, int. The
				// String can arrive as null if the caller wrote null.
				this.setNotify(data.readInt(), data.readString(), data.readInt());
				// Tells the caller the call finished without error. It is only reached if the
				// method returned normally.
				reply.writeNoException();
				return true;
			case 2:
				data.enforceInterface("com.bradetro.battery.aidl.PowerNotifications");
				this.stopNotify(data.readInt(), data.readString(), data.readInt());
				reply.writeNoException();
				return true;
			case 3:
				data.enforceInterface("com.bradetro.battery.aidl.PowerNotifications");
				this.setDetailLevel(data.readInt(), data.readInt());
				reply.writeNoException();
				return true;
			case 4:
				data.enforceInterface("com.bradetro.battery.aidl.PowerNotifications");
				this.clearDetailLevel(data.readInt(), data.readInt());
				reply.writeNoException();
				return true;
			case 5:
				data.enforceInterface("com.bradetro.battery.aidl.PowerNotifications");
				this.setEnabledByPattern(data.readInt());
				reply.writeNoException();
				return true;
			case 6:
				data.enforceInterface("com.bradetro.battery.aidl.PowerNotifications");
				this.removeEnabledByPattern(data.readInt());
				reply.writeNoException();
				return true;
			case 7:
				data.enforceInterface("com.bradetro.battery.aidl.PowerNotifications");
				this.setSafe(data.readInt());
				reply.writeNoException();
				return true;
			case 8:
				data.enforceInterface("com.bradetro.battery.aidl.PowerNotifications");
				this.setMinMaxOverallSafe(data.readInt(), data.readInt());
				reply.writeNoException();
				return true;
			case 9:
				data.enforceInterface("com.bradetro.battery.aidl.PowerNotifications");
				this.setDateDelay(data.readInt(), data.readInt());
				reply.writeNoException();
				return true;
			case 10:
				data.enforceInterface("com.bradetro.battery.aidl.PowerNotifications");
				this.defineRange(data.readInt(), data.readInt(), data.readInt(), data.readInt());
				reply.writeNoException();
				return true;
			case 11:
				data.enforceInterface("com.bradetro.battery.aidl.PowerNotifications");
				this.setInterval(data.readInt());
				reply.writeNoException();
				return true;
			case 12:
				data.enforceInterface("com.bradetro.battery.aidl.PowerNotifications");
				this.setDefaultViews();
				reply.writeNoException();
				return true;
			case 13:
				data.enforceInterface("com.bradetro.battery.aidl.PowerNotifications");
				this.hidePopup();
				reply.writeNoException();
				return true;
			case 14:
				data.enforceInterface("com.bradetro.battery.aidl.PowerNotifications");
				this.showPopup();
				reply.writeNoException();
				return true;
			case 15:
				data.enforceInterface("com.bradetro.battery.aidl.PowerNotifications");
				this.updateDetailLevel(data.readInt(), data.readInt());
				reply.writeNoException();
				return true;
			case 16:
				data.enforceInterface("com.bradetro.battery.aidl.PowerNotifications");
				this.resetViews();
				reply.writeNoException();
				return true;
			case 17:
				data.enforceInterface("com.bradetro.battery.aidl.PowerNotifications");
				this.terminate();
				reply.writeNoException();
				return true;
			case 18:
				data.enforceInterface("com.bradetro.battery.aidl.PowerNotifications");
				// Booleans travel as ints. Any nonzero value means true, so 0 is false and 1 or -1
				// are true.
				this.setVisibility(data.readInt(), data.readInt() != 0);
				reply.writeNoException();
				return true;
			case 19:
				data.enforceInterface("com.bradetro.battery.aidl.PowerNotifications");
				this.setPriority(data.readInt());
				reply.writeNoException();
				return true;
			case 20:
				data.enforceInterface("com.bradetro.battery.aidl.PowerNotifications");
				this.setUpdateDelay(data.readInt());
				reply.writeNoException();
				return true;
			case 21:
				data.enforceInterface("com.bradetro.battery.aidl.PowerNotifications");
				this.triggerDateUpdate();
				reply.writeNoException();
				return true;
			case 22:
				data.enforceInterface("com.bradetro.battery.aidl.PowerNotifications");
				this.refreshBattStatus();
				reply.writeNoException();
				return true;
			case 23:
				data.enforceInterface("com.bradetro.battery.aidl.PowerNotifications");
				this.refreshColors();
				reply.writeNoException();
				return true;
			case 24:
				data.enforceInterface("com.bradetro.battery.aidl.PowerNotifications");
				this.refreshTheme();
				reply.writeNoException();
				return true;
			case 25:
				data.enforceInterface("com.bradetro.battery.aidl.PowerNotifications");
				this.setViewMode(data.readInt());
				reply.writeNoException();
				return true;
			case 26:
				data.enforceInterface("com.bradetro.battery.aidl.PowerNotifications");
				this.setGlobalVisibility(data.readInt());
				reply.writeNoException();
				return true;
			case 27:
				data.enforceInterface("com.bradetro.battery.aidl.PowerNotifications");
				this.setThemeColor(data.readInt());
				reply.writeNoException();
				return true;
			case 28:
				data.enforceInterface("com.bradetro.battery.aidl.PowerNotifications");
				this.setVolt(data.readInt());
				reply.writeNoException();
				return true;
			case 29:
				data.enforceInterface("com.bradetro.battery.aidl.PowerNotifications");
				this.setTemp(data.readInt());
				reply.writeNoException();
				return true;
			case 30:
				data.enforceInterface("com.bradetro.battery.aidl.PowerNotifications");
				this.setColor(data.readInt());
				reply.writeNoException();
				return true;
			case 31:
				data.enforceInterface("com.bradetro.battery.aidl.PowerNotifications");
				// Here the boolean comes first and the item id second, the reverse of
				// setVisibility in code 18.
				this.setItemVisible(data.readInt() != 0, data.readInt());
				reply.writeNoException();
				return true;
			case 32:
				data.enforceInterface("com.bradetro.battery.aidl.PowerNotifications");
				this.setLevel(data.readInt());
				reply.writeNoException();
				return true;
			case 33:
				data.enforceInterface("com.bradetro.battery.aidl.PowerNotifications");
				this.setHealth(data.readInt());
				reply.writeNoException();
				return true;
			case 34:
				data.enforceInterface("com.bradetro.battery.aidl.PowerNotifications");
				this.setCap(data.readInt());
				reply.writeNoException();
				return true;
			case 35:
				data.enforceInterface("com.bradetro.battery.aidl.PowerNotifications");
				this.setPlugged(data.readInt());
				reply.writeNoException();
				return true;
			case 36:
				data.enforceInterface("com.bradetro.battery.aidl.PowerNotifications");
				this.setBattStatus(data.readInt());
				reply.writeNoException();
				return true;
			}
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
