/*
 * Keeps one RMS record store handle and reads or writes a single byte array in it. openOrCreate
 * has to run before writeRecord, which adds the first record to an empty store and otherwise
 * overwrites record 1. readRecord opens the named store read-only by itself, reads record 1 and
 * then closes the store. Store errors are swallowed or printed, so callers get no exception.
 */
package unnamed;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Stores the record using RMS.
 */
public final class RecordStorage {
  private RecordStore store;
  private boolean opened;
  private int recordId;

  /**
   * Opens a record store.
   */
  private void openReadOnly(String filename) {
    try {
      store=RecordStore.openRecordStore(filename, false);
      opened=true;
    } catch (RecordStoreNotFoundException rsnfe) {
      // fail silently
    } catch (RecordStoreException rse) {
      // fail silently
    }
  }

  public final void openOrCreate(String filename) {
    try {
      store=RecordStore.openRecordStore(filename, true);
      opened=true;
    } catch (RecordStoreNotFoundException rsnfe) {
    } catch (RecordStoreException rse) {
    }
  }

  public final void writeRecord(byte[] data) {
    try {
      // An empty store has no record to overwrite, so the data is added as a new record instead.
      if (store.getNumRecords()==0) {
        store.addRecord(data, 0, data.length);
      } else {
        // RMS record ids start at 1, so the initial recordId of 0 is mapped to 1, the id of the
        // first added record.
        if (recordId==0) recordId=1;
        store.setRecord(recordId, data, 0, data.length);
      }
    } catch (InvalidRecordIDException irie) {
      irie.printStackTrace();
    } catch (RecordStoreNotOpenException rsno) {
      rsno.printStackTrace();
    } catch (RecordStoreException rse) {
      rse.printStackTrace();
    }
  }

  /**
   * Closes the record store.
   */
  public final void close() {
    try {
      if (store!=null) {
        store.closeRecordStore();
        store=null;
      }
      opened=false;
    } catch (RecordStoreNotOpenException e) {
      // fail silently
    } catch (RecordStoreException e) {
      // fail silently
    }
  }

  public final byte[] readRecord(String filename) {
    byte[] data=null;
    openReadOnly(filename);
    if (opened) {
      try {
        store.getRecordSize(1);
        data=store.getRecord(1);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Runs whether or not the read worked, and also resets opened to false for the next call.
    close();
    return data;
  }
}
