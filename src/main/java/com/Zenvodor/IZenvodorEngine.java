/*
 * Defines a Binder interface for a cross-process engine along with its Stub and Proxy plumbing. A
 * caller turns an IBinder into the interface with asInterface. Each Proxy method writes the
 * interface token and its arguments into a Parcel and makes a blocking transact call. The
 * service-side Stub.onTransact reads them back in the same order, calls the matching abstract
 * method, and writes a no-exception marker plus the result. Both sides depend on the shared
 * DESCRIPTOR and TRANSACTION_ codes, so argument order, types and numbering must stay identical in
 * Proxy and Stub.
 */
package com.Zenvodor;

import android.os.IBinder;

public interface IZenvodorEngine extends android.os.IInterface
{
/** Local-side IPC implementation stub class. */
public static abstract class Stub extends android.os.Binder implements com.Zenvodor.IZenvodorEngine
{
/**
 * Identifies this interface: every Proxy call writes it as the token, enforceInterface checks it,
 * and INTERFACE_TRANSACTION returns it, so both processes must use the same string.
 */
private static final java.lang.String DESCRIPTOR = "com.Zenvodor.IZenvodorEngine";
/** Construct the stub at attach it to the interface. */
public Stub()
{
// Registering the descriptor lets queryLocalInterface on this binder return the object itself,
// which asInterface uses to skip the Proxy within one process.
this.attachInterface(this, DESCRIPTOR);
}
/**
 * Cast an IBinder object into an com.Zenvodor.IZenvodorEngine interface,
 * generating a proxy if needed.
 */
public static com.Zenvodor.IZenvodorEngine asInterface(android.os.IBinder obj)
{
if ((obj==null)) {
return null;
}
// A non-null local interface means the binder lives in this process, so it is returned directly
// and calls avoid parcelling; otherwise a Proxy marshals every call.
android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
if (((iin!=null)&&(iin instanceof com.Zenvodor.IZenvodorEngine))) {
return ((com.Zenvodor.IZenvodorEngine)iin);
}
return new com.Zenvodor.IZenvodorEngine.Stub.Proxy(obj);
}
@Override public android.os.IBinder asBinder()
{
return this;
}
@Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
{
switch (code)
{
// Answers the framework's descriptor query with DESCRIPTOR.
case INTERFACE_TRANSACTION:
{
reply.writeString(DESCRIPTOR);
return true;
}
case TRANSACTION_register:
{
// Rejects a parcel whose leading token differs from DESCRIPTOR before any argument is read.
data.enforceInterface(DESCRIPTOR);
long _arg0;
_arg0 = data.readLong();
java.lang.String _arg1;
_arg1 = data.readString();
boolean _result = this.register(_arg0, _arg1);
// The exception marker must precede the result because the Proxy calls readException before
// readInt; the boolean travels as 1 or 0.
reply.writeNoException();
reply.writeInt(((_result)?(1):(0)));
return true;
}
case TRANSACTION_unRegister:
{
data.enforceInterface(DESCRIPTOR);
long _arg0;
_arg0 = data.readLong();
boolean _result = this.unRegister(_arg0);
reply.writeNoException();
reply.writeInt(((_result)?(1):(0)));
return true;
}
case TRANSACTION_sendRawPacket:
{
data.enforceInterface(DESCRIPTOR);
byte[] _arg0;
_arg0 = data.createByteArray();
boolean _result = this.sendRawPacket(_arg0);
reply.writeNoException();
reply.writeInt(((_result)?(1):(0)));
return true;
}
case TRANSACTION_sendRawPacketLeaveSession:
{
data.enforceInterface(DESCRIPTOR);
byte[] _arg0;
_arg0 = data.createByteArray();
boolean _result = this.sendRawPacketLeaveSession(_arg0);
reply.writeNoException();
reply.writeInt(((_result)?(1):(0)));
return true;
}
case TRANSACTION_sendTestMsg:
{
data.enforceInterface(DESCRIPTOR);
java.lang.String _arg0;
_arg0 = data.readString();
boolean _result = this.sendTestMsg(_arg0);
reply.writeNoException();
reply.writeInt(((_result)?(1):(0)));
return true;
}
case TRANSACTION_sendInternalCommand:
{
data.enforceInterface(DESCRIPTOR);
int _arg0;
_arg0 = data.readInt();
byte[] _result = this.sendInternalCommand(_arg0);
reply.writeNoException();
// A null result array is written as well, and the Proxy's createByteArray hands it back as null.
reply.writeByteArray(_result);
return true;
}
}
// Codes not handled above, including unknown ones, fall through to Binder's default handling.
return super.onTransact(code, data, reply, flags);
}
private static class Proxy implements com.Zenvodor.IZenvodorEngine
{
/**
 * Remote binder that every call on this Proxy is sent through.
 */
private android.os.IBinder mRemote;
Proxy(android.os.IBinder remote)
{
mRemote = remote;
}
@Override public android.os.IBinder asBinder()
{
return mRemote;
}
public java.lang.String getInterfaceDescriptor()
{
return DESCRIPTOR;
}
@Override public boolean register(long deviceId, java.lang.String externalIp) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
boolean _result;
try {
_data.writeInterfaceToken(DESCRIPTOR);
_data.writeLong(deviceId);
_data.writeString(externalIp);
// Flags of 0 make the call synchronous: the thread blocks until the service's onTransact has
// filled _reply.
mRemote.transact(Stub.TRANSACTION_register, _data, _reply, 0);
// Rethrows any exception the service reported, before the result is read.
_reply.readException();
_result = (0!=_reply.readInt());
}
finally {
// Parcels come from a shared pool, so they are returned in finally even when transact or
// readException throws.
_reply.recycle();
_data.recycle();
}
return _result;
}
@Override public boolean unRegister(long deviceId) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
boolean _result;
try {
_data.writeInterfaceToken(DESCRIPTOR);
_data.writeLong(deviceId);
mRemote.transact(Stub.TRANSACTION_unRegister, _data, _reply, 0);
_reply.readException();
_result = (0!=_reply.readInt());
}
finally {
_reply.recycle();
_data.recycle();
}
return _result;
}
@Override public boolean sendRawPacket(byte[] bytes) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
boolean _result;
try {
_data.writeInterfaceToken(DESCRIPTOR);
_data.writeByteArray(bytes);
mRemote.transact(Stub.TRANSACTION_sendRawPacket, _data, _reply, 0);
_reply.readException();
_result = (0!=_reply.readInt());
}
finally {
_reply.recycle();
_data.recycle();
}
return _result;
}
@Override public boolean sendRawPacketLeaveSession(byte[] bytes) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
boolean _result;
try {
_data.writeInterfaceToken(DESCRIPTOR);
_data.writeByteArray(bytes);
mRemote.transact(Stub.TRANSACTION_sendRawPacketLeaveSession, _data, _reply, 0);
_reply.readException();
_result = (0!=_reply.readInt());
}
finally {
_reply.recycle();
_data.recycle();
}
return _result;
}
@Override public boolean sendTestMsg(java.lang.String message) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
boolean _result;
try {
_data.writeInterfaceToken(DESCRIPTOR);
_data.writeString(message);
mRemote.transact(Stub.TRANSACTION_sendTestMsg, _data, _reply, 0);
_reply.readException();
_result = (0!=_reply.readInt());
}
finally {
_reply.recycle();
_data.recycle();
}
return _result;
}
@Override public byte[] sendInternalCommand(int command) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
byte[] _result;
try {
_data.writeInterfaceToken(DESCRIPTOR);
_data.writeInt(command);
mRemote.transact(Stub.TRANSACTION_sendInternalCommand, _data, _reply, 0);
_reply.readException();
_result = _reply.createByteArray();
}
finally {
_reply.recycle();
_data.recycle();
}
return _result;
}
}
/**
 * Codes are offsets from FIRST_CALL_TRANSACTION in declaration order; renumbering on one side only
 * would route calls to the wrong method.
 */
static final int TRANSACTION_register = (IBinder.FIRST_CALL_TRANSACTION + 0);
static final int TRANSACTION_unRegister = (IBinder.FIRST_CALL_TRANSACTION + 1);
static final int TRANSACTION_sendRawPacket = (IBinder.FIRST_CALL_TRANSACTION + 2);
static final int TRANSACTION_sendRawPacketLeaveSession = (IBinder.FIRST_CALL_TRANSACTION + 3);
static final int TRANSACTION_sendTestMsg = (IBinder.FIRST_CALL_TRANSACTION + 4);
static final int TRANSACTION_sendInternalCommand = (IBinder.FIRST_CALL_TRANSACTION + 5);
}
public boolean register(long deviceId, java.lang.String externalIp) throws android.os.RemoteException;
public boolean unRegister(long deviceId) throws android.os.RemoteException;
public boolean sendRawPacket(byte[] bytes) throws android.os.RemoteException;
public boolean sendRawPacketLeaveSession(byte[] bytes) throws android.os.RemoteException;
public boolean sendTestMsg(java.lang.String message) throws android.os.RemoteException;
public byte[] sendInternalCommand(int command) throws android.os.RemoteException;
}
