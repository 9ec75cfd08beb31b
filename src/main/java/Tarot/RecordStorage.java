/*
 * Keeps string settings in a Hashtable backed by an RMS record store, with each record held as the
 * bytes of "key|value". The constructor loads every record into memory, getValue and setValue work
 * on the table only, and nothing reaches storage until save rewrites the store.
 */
package Tarot;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStorage
{
  private String storeName;
  private Hashtable values;
  
  public RecordStorage(String name)
    throws RecordStoreException
  {
    storeName = name;
    values = new Hashtable();
    load();
  }
  
  public final int getRecordCount()
    throws RecordStoreException
  {
    // Opens the store, creating it if absent, just to count its records.
    RecordStore rs = RecordStore.openRecordStore(storeName, true);
    int count = rs.getNumRecords();
    rs.closeRecordStore();
    
    return count;
  }
  
  public final String getValue(String key)
  {
    return (String)values.get(key);
  }
  
  public final void setValue(String key, String value)
  {
    // Null is stored as an empty string because Hashtable does not accept null values.
    if (value == null) {
      value = "";
    }
    values.put(key, value);
  }
  
  private void load()
    throws RecordStoreException
  {
    RecordStore rs = null;RecordEnumeration re = null;
    try
    {
      rs = RecordStore.openRecordStore(storeName, true);
      re = rs.enumerateRecords(null, null, false);
      while (re.hasNextElement())
      {
        String pref = new String(re.nextRecord());
        
        // Splits at the first '|', so values may contain '|' but keys cannot; a record without one
        // makes substring throw after the finally block closes the store.
        int index = pref.indexOf('|');
        String key = pref.substring(0, index);
        String value = pref.substring(index + 1);
        setValue(key, value);
      }
    }
    finally
    {
      if (re != null) {
        re.destroy();
      }
      if (rs != null) {
        rs.closeRecordStore();
      }
    }
  }
  
  public final void save()
    throws RecordStoreException
  {
    RecordStore rs = null;RecordEnumeration re = null;
    try
    {
      rs = RecordStore.openRecordStore(storeName, true);
      re = rs.enumerateRecords(null, null, false);
      // Every existing record is deleted first, so the store then holds exactly the current table
      // entries.
      while (re.hasNextElement())
      {
        rs.deleteRecord(re.nextRecordId());
      }
      Enumeration keys = values.keys();
      while (keys.hasMoreElements())
      {
        String key = (String)keys.nextElement();
        String value = (String)values.get(key);
        StringBuffer buf = new StringBuffer();
        buf.append(key);
        buf.append('|');
        buf.append(value);
        // Encoded with the platform default charset, matching the new String decoding in load.
        byte[] raw = buf.toString().getBytes();
        rs.addRecord(raw, 0, raw.length);
      }
    }
    finally
    {
      if (re != null) {
        re.destroy();
      }
      if (rs != null) {
        rs.closeRecordStore();
      }
    }
  }
}
