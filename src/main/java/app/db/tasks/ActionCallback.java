/*
 * Runs one of two database operations as a task. Given a Database, kind 0 passes the payload to
 * the owner's executor and returns null. Any other kind inserts the payload through the owner's
 * binder and returns what insertAndGetId gives back.
 */
package app.db.tasks;

import functions.DatabaseTask;
import storage.Database;

public final class ActionCallback implements DatabaseTask {
   public final int kind;
   public final StepHolder owner;
   public final Payload payload;

   public ActionCallback(StepHolder owner, Payload payload, int kind) {
      this.kind = kind;
      this.owner = owner;
      this.payload = payload;
   }

   @Override
   public final Object apply(Object value) {
      int kind = this.kind;
      Database database = (Database) value;
      switch (kind) {
         case 0:
            this.owner.executor.execute(database, this.payload);
            return null;
         default:
            return this.owner.binder.insertAndGetId(database, this.payload);
      }
   }
}
