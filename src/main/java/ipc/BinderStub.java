package ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server-side base. attachInterface lets queryLocalInterface return this object to same-process
 * callers asking for the same descriptor.
 */
public class BinderStub extends Binder implements IInterface {

    protected BinderStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    /**
     * Method called by the Android runtime which forwards the received parcels to the
     * implemented onCustomTransact method. It basically wraps around that method
     * and adds boilerplate code.
     *
     * @param code The action performed
     * @param data The incoming parcel
     * @param reply The outgoing parcel with the response
     * @param flags Additional flags passed by the caller
     * @return true if the code was performed, otherwise false or an exception is thrown
     */
    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        // Codes above LAST_CALL_TRANSACTION are system transactions such as the interface query.
        // Binder handles these first, and only unhandled ones fall through.
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            final boolean consumed = super.onTransact(code, data, reply, flags);
            if (consumed) {
                return true;
            }
        } else {
            // Call codes must carry the matching interface token, or enforceInterface throws
            // before any subclass code runs.
            data.enforceInterface(getInterfaceDescriptor());
        }
        return onCustomTransact(code, data, reply, flags);
    }

    /**
     * Method which takes in a request from the client and returns the corresponding response.
     * Subclasses override it; this base version always throws.
     *
     * @param code The action performed
     * @param data The incoming parcel with the action request information
     * @param rep The outgoing parcel with the response
     * @param flags Additional flags passed by the caller
     */
    protected boolean onCustomTransact(int code, Parcel data, Parcel rep, int flags) {
        throw null;
    }

    /**
     * Returns the binder itself
     */
    @Override
    public final IBinder asBinder() {
        return this;
    }
}
