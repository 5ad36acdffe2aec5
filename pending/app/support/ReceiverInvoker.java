/*
 * Completes a DataConnection whenever it is invoked; the three arguments are ignored. With kind 0
 * the stored result goes straight to complete. Any other kind unwraps a ValueHolder, stores its
 * value on the connection through RESULT_UPDATER, and then completes. The call always returns
 * EmptyResult.INSTANCE.
 */
package app.support;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class ReceiverInvoker implements TriFunction, TernaryCallback {
   public final int kind;
   public final Object receiver;
   public final Object result;

   @Override
   public final Object invoke(Object arg0, Object arg1, Object arg2) {
      int kind = this.kind;
      DataConnection connection = (DataConnection)this.receiver;
      Object value = this.result;
      if (kind != 0) {
         ValueHolder holder = (ValueHolder)value;
         AtomicReferenceFieldUpdater updater = DataConnection.RESULT_UPDATER;
         value = holder.value;
         updater.set(connection, value);
      }

      connection.complete(value);
      return EmptyResult.INSTANCE;
   }

   public ReceiverInvoker(Object object, int i, Object receiver) {
      this.kind = i;
      this.receiver = receiver;
      this.result = object;
   }
}
