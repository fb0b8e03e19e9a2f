/*
 * Keeps settings as byte arrays in numbered RMS records. readValue and writeValue address one byte
 * of a record, writeRecord stores UTF-8 text, and put pads the store with empty records so that
 * any record id can be set. Every failure is swallowed: reads then return the default and writes
 * do nothing.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * 设置. 存在RMS "Settings" 中, 每条记录是一组字节值.
 */
public final class Settings {
    /** 设置所在的RecordStore.*/
    private static final String STORE="Settings";

    /** 读出记录record的第index个字节, 没有时返回def.*/
    public static byte readValue(int record,int index,byte def)
    {
	try{
	    RecordStore rs=RecordStore.openRecordStore(STORE,false);
	    byte[] data=rs.getRecord(record);
	    rs.closeRecordStore();
	    // A byte past the end of the record, or a missing store or record, falls through to def.
	    if(data!=null&&index<data.length) return data[index];
	}catch(Exception ex){}
	return def;
    }

    /** 把value写入记录record的第index个字节. create为false时不新建RecordStore.*/
    public static synchronized void writeValue(int record,int index,byte value,boolean create)
    {
	try{
	    RecordStore rs=RecordStore.openRecordStore(STORE,create);
	    byte[] data=null;
	    // A missing record leaves data null, and the record is created below.
	    try{ data=rs.getRecord(record); }catch(Exception ex){}
	    // The record grows to index+1 bytes, zero-filled past the old content: writing index 3
	    // into a 1-byte record gives 4 bytes, with bytes 1 and 2 zero.
	    if(data==null||data.length<=index){
		byte[] longer=new byte[index+1];
		if(data!=null) System.arraycopy(data,0,longer,0,data.length);
		data=longer;
	    }
	    data[index]=value;
	    put(rs,record,data);
	    rs.closeRecordStore();
	}catch(Exception ex){}
    }

    /** 把text(UTF-8)写为rs的第id条记录.*/
    public static void writeRecord(RecordStore rs,int id,String text)
    {
	try{ put(rs,id,text.getBytes("UTF-8")); }catch(Exception ex){}
    }

    /** 把text写为RecordStore storeName的第id条记录.*/
    public static void writeRecord(String storeName,int id,String text)
    {
	try{
	    RecordStore rs=RecordStore.openRecordStore(storeName,true);
	    writeRecord(rs,id,text);
	    rs.closeRecordStore();
	}catch(Exception ex){}
    }

    /** 设置第id条记录, 不够时先补上空记录.*/
    private static void put(RecordStore rs,int id,byte[] data) throws Exception
    {
	while(rs.getNextRecordID()<=id) rs.addRecord(new byte[0],0,0);
	// setRecord needs an existing id, which the padding loop guarantees. RMS ids start at 1, so on
	// an empty store, id 2 first adds records 1 and 2.
	rs.setRecord(id,data,0,data.length);
    }
}
