/*
 * Every use of the store must go open first, then get or put, then close, as ScoreEntry does,
 * because close writes through the store that open opened. Values live only in the Hashtable in
 * between, as String keys to String values. Any error in open or close is printed and play goes
 * on; after a failed read, values holds only the pairs read so far.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

/**
 * Keys and values kept in the game's RMS record store, in its first record: open() reads them,
 * put and get change and read them, close() writes them back.
 */
public class RecordStorage
{
	static final String	STORE_NAME	= "unnamed";

	RecordStore			store;
	Hashtable			values		= new Hashtable();

	public void open()
	{
		values.clear();
		try
		{
			store = RecordStore.openRecordStore(STORE_NAME, true);
			if (store.getNumRecords() > 0)
			{
				// Record ids start at 1, so the first record ever added is record 1. It holds an
				// int count, then that many key and value strings in modified UTF-8.
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				for (int count = in.readInt(); count > 0; count--)
				{
					values.put(in.readUTF(), in.readUTF());
				}
			}
		}
		catch (Exception error)
		{
			System.out.println(error);
		}
	}

	public void put(String key, String value)
	{
		values.put(key, value);
	}

	public String get(String key)
	{
		return (String) values.get(key);
	}

	public void close()
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(values.size());
			for (Enumeration keys = values.keys(); keys.hasMoreElements();)
			{
				String key = (String) keys.nextElement();
				out.writeUTF(key);
				out.writeUTF((String) values.get(key));
			}
			byte[] data = bytes.toByteArray();
			// A new store has no records, so the first close adds the record that every later
			// close overwrites.
			if (store.getNumRecords() == 0)
			{
				store.addRecord(data, 0, data.length);
			}
			else
			{
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
		}
		catch (Exception error)
		{
			System.out.println(error);
		}
	}
}
