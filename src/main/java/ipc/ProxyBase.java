package ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client-side proxy base. Every outgoing parcel starts with the interface token, so the receiving
 * stub's enforceInterface check accepts it.
 */
public class ProxyBase implements IInterface {

    private final IBinder binder;
    private final String descriptor;

    /**
     * The caller owns the returned parcel until it passes it to a transact method, which recycles
     * it.
     */
    protected final Parcel obtainParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }

    protected final void transactAndCheck(int transactionCode, Parcel parcel)
            throws RemoteException {
        final Parcel reply = Parcel.obtain();
        try {
            // Flags 0 make this a blocking call that waits for the reply.
            binder.transact(transactionCode, parcel, reply, 0);
            // Rethrows any exception the remote side wrote into the reply; both parcels are still
            // recycled.
            reply.readException();
        } finally {
            parcel.recycle();
            reply.recycle();
        }
    }

    // This method is use for transactions that we don't care about the result.
    // We always use FLAG_ONEWAY so the Binder will be non blocking.
    // The call goes out with the given transaction code.
    protected final void transactOneWay(int transactionCode, Parcel parcel) {
        try {
            binder.transact(transactionCode, parcel, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            // The RemoteException escapes unchecked, so callers need no throws clause.
            throw ProxyBase.<RuntimeException>sneakyThrow(e);
        } finally {
            parcel.recycle();
        }
    }

    protected ProxyBase(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
