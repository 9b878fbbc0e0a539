/*
 * Binder interface with one call, onPhoneStateChanged(action, phoneNumber), in the standard AIDL
 * shape. A client gets an IPhoneStateReceiver from Stub.asInterface: in the same process that is
 * the Stub itself, otherwise a Proxy that writes the interface token and both strings into a
 * Parcel and transacts. On the service side, Stub.onTransact checks the token, reads the strings
 * back in the same order and calls the implementation.
 */
package com.video.light.best.callflash.service;

public interface IPhoneStateReceiver extends android.os.IInterface {
    void onPhoneStateChanged(String action, String phoneNumber) throws android.os.RemoteException;

    /**
     * Service implementations extend this class, which is both the local object and the Binder
     * that receives transactions.
     */
    abstract class Stub extends android.os.Binder implements IPhoneStateReceiver {


        private static class Proxy implements IPhoneStateReceiver {

            /**
             * When the remote transaction reports it was not handled, the call falls back to this
             * object if it is set.
             */
            public static IPhoneStateReceiver defaultImpl;
            private android.os.IBinder remote;

            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            @Override
            public void onPhoneStateChanged(String action, String phoneNumber) throws android.os.RemoteException {
                // Both parcels come from the pool and are returned in the finally block, even when
                // transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(action);
                    _data.writeString(phoneNumber);
                    // Flags 0 make this a two-way call that waits for the reply parcel.
                    boolean _status = remote.transact(Stub.TRANSACTION_onPhoneStateChanged, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onPhoneStateChanged(action, phoneNumber);
                        return;
                    }
                    // Rethrows an exception that the service side wrote into the reply; after
                    // writeNoException it returns normally.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public Stub() {
            // Registering the descriptor lets queryLocalInterface return this object, so
            // same-process callers skip marshalling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.video.light.best.callflash.service.IPhoneStateReceiver interface,
         * generating a proxy if needed.
         */
        public static IPhoneStateReceiver asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IPhoneStateReceiver))) {
                return ((IPhoneStateReceiver) iin);
            }
            return new Proxy(obj);
        }

        /**
         * Retrieve the default implementation for this service.
         */
        public static IPhoneStateReceiver getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        /**
         * The only call code; the Proxy and onTransact must use the same value.
         */
        static final int TRANSACTION_onPhoneStateChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);


        /**
         * Sent as the interface token and checked by enforceInterface, so both sides must use the
         * same string.
         */
        private static final String DESCRIPTOR = "com.video.light.best.callflash.service.IPhoneStateReceiveInterface";

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Answers the framework's query for the interface descriptor.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onPhoneStateChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    // Reads must follow the Proxy's write order: action first, then phoneNumber.
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    this.onPhoneStateChanged(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

    }
}
