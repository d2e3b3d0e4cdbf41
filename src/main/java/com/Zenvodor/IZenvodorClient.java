/*
 * Defines a Binder IPC interface with one call, incomingPacket, which passes a PNPHeader and a
 * byte array and returns a boolean. asInterface returns the local Stub when the binder lives in
 * the same process and otherwise wraps the binder in Proxy. Proxy writes the interface token, a
 * presence flag, the header and then the bytes, and transacts. Stub.onTransact reads them back in
 * the same order, calls incomingPacket, and replies with no exception followed by 1 or 0.
 */
package com.Zenvodor;

import android.os.IBinder;
import android.os.RemoteException;

public interface IZenvodorClient extends android.os.IInterface
{
/** Local-side IPC implementation stub class. */
public static abstract class Stub extends android.os.Binder implements com.Zenvodor.IZenvodorClient
{
/**
 * Sent as the interface token and checked by enforceInterface, so both sides must use the same
 * string.
 */
private static final java.lang.String DESCRIPTOR = "com.Zenvodor.IZenvodorClient";
/** Construct the stub at attach it to the interface. */
public Stub()
{
this.attachInterface(this, DESCRIPTOR);
}
/**
 * Cast an IBinder object into an com.Zenvodor.IZenvodorClient interface,
 * generating a proxy if needed.
 */
public static com.Zenvodor.IZenvodorClient asInterface(android.os.IBinder obj)
{
if ((obj==null)) {
return null;
}
// queryLocalInterface finds the object registered by attachInterface in the constructor; it
// returns null for a binder from another process.
android.os.IInterface iin = (android.os.IInterface)obj.queryLocalInterface(DESCRIPTOR);
if (((iin!=null)&&(iin instanceof com.Zenvodor.IZenvodorClient))) {
return ((com.Zenvodor.IZenvodorClient)iin);
}
return new com.Zenvodor.IZenvodorClient.Stub.Proxy(obj);
}
public android.os.IBinder asBinder()
{
return this;
}
@Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
{
switch (code)
{
case INTERFACE_TRANSACTION:
{
reply.writeString(DESCRIPTOR);
return true;
}
case TRANSACTION_incomingPacket:
{
data.enforceInterface(DESCRIPTOR);
com.Zenvodor.PNPHeader _arg0;
// A flag of 0 stands for a null header, matching the 0 or 1 that Proxy writes before it.
if ((0!=data.readInt())) {
_arg0 = com.Zenvodor.PNPHeader.CREATOR.createFromParcel(data);
}
else {
_arg0 = null;
}
byte[] _arg1;
_arg1 = data.createByteArray();
boolean _result = this.incomingPacket(_arg0, _arg1);
reply.writeNoException();
reply.writeInt(((_result)?(1):(0)));
return true;
}
}
// Codes not handled above go to Binder's default handling.
return super.onTransact(code, data, reply, flags);
}
private static class Proxy implements com.Zenvodor.IZenvodorClient
{
private android.os.IBinder mRemote;
Proxy(android.os.IBinder remote)
{
mRemote = remote;
}
public android.os.IBinder asBinder()
{
return mRemote;
}
public java.lang.String getInterfaceDescriptor()
{
return DESCRIPTOR;
}

public boolean incomingPacket(com.Zenvodor.PNPHeader incoming, byte[] data) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
boolean _result;
try {
_data.writeInterfaceToken(DESCRIPTOR);
if ((incoming!=null)) {
_data.writeInt(1);
incoming.writeToParcel(_data, 0);
}
else {
_data.writeInt(0);
}
_data.writeByteArray(data);
// Flags of 0 make this a blocking call that waits for the reply.
mRemote.transact(Stub.TRANSACTION_incomingPacket, _data, _reply, 0);
_reply.readException();
_result = (0!=_reply.readInt());
}
finally {
// Both parcels come from Parcel.obtain and are recycled even when transact or readException
// throws.
_reply.recycle();
_data.recycle();
}
return _result;
}
}
/**
 * Transaction codes count up from FIRST_CALL_TRANSACTION; Proxy and onTransact must agree on each
 * code.
 */
static final int TRANSACTION_incomingPacket = (IBinder.FIRST_CALL_TRANSACTION + 0);
}
public boolean incomingPacket(PNPHeader incoming, byte[] data) throws RemoteException;
}
