/*
 * Reads the region hierarchy from the TB_LOCATION table of the region database, which the
 * constructor obtains already open from RegionDBHelper.getInstance. LoadLevel1Data lists the top
 * rows, and LoadLevel2Data, LoadLevel3Data and getOrderAreaRegions list the children of a given
 * region, so a caller walks down one level at a time by passing the region it picked. The
 * remaining methods map between names and IDs. Every query method shares the single cur field: it
 * closes the previous cursor first, then stores its own there. release() closes that cursor and
 * the database; after that, queries throw inside their try blocks and return their empty or
 * default result.
 */
package com.obvalin.cmcc.ruralitys.db;

import static com.obvalin.cmcc.ruralitys.db.RegionDBHelper.TB_LOCATION_COL_ID;
import static com.obvalin.cmcc.ruralitys.db.RegionDBHelper.TB_LOCATION_COL_LEVEL1;
import static com.obvalin.cmcc.ruralitys.db.RegionDBHelper.TB_LOCATION_COL_LEVEL2;
import static com.obvalin.cmcc.ruralitys.db.RegionDBHelper.TB_LOCATION_COL_LEVELS;
import static com.obvalin.cmcc.ruralitys.db.RegionDBHelper.TB_LOCATION_COL_NAME;
import static com.obvalin.cmcc.ruralitys.db.RegionDBHelper.TB_LOCATION_COL_PARENT_ID;
import static com.obvalin.cmcc.ruralitys.db.RegionDBHelper.TB_LOCATION_TABLE_NAME;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvalin.cmcc.ruralitys.model.RegionInfo;

import java.util.ArrayList;
import java.util.List;

public class AreaDao {
	private List<RegionInfo> list = new ArrayList<RegionInfo>();
	/**
	 * Cursor shared by all query methods; each one closes the previous cursor before overwriting
	 * this field, and release() closes whatever is left.
	 */
	private Cursor cur = null;
	/** 区域选择数据库**/
	private SQLiteDatabase mRegionDb = null ;
	/****
	 * Load Local Region data
	 * @param context
	 */
	public AreaDao(Context context) {
		// Each construction goes through getInstance, which copies the bundled database file again
		// before opening it.
		mRegionDb = RegionDBHelper.getInstance(context) ;
	}
	
	//关闭一些流
	public void release(){
		if(cur != null){
			cur.close();
		}
		// isOpen keeps a second release() call from closing the database again.
		if( mRegionDb != null && mRegionDb.isOpen()){
			mRegionDb.close();
		}
	}

	/**
	 * 读取一级地域数据
	 * @return
	 */
	public List<RegionInfo> LoadLevel1Data() {
		List<RegionInfo> list = new ArrayList<RegionInfo>();
		if(cur!=null){
			cur.close();
		}
		try {
			// Only rows whose LEVELS column equals the text '1' are read; no parent ID is involved
			// at this level.
			String condition = TB_LOCATION_COL_LEVELS + "='1'";
			cur = mRegionDb.query(TB_LOCATION_TABLE_NAME, null, condition, null, null, null, null);
			while (cur.moveToNext()) {
				String id = cur.getString(cur.getColumnIndex(TB_LOCATION_COL_ID)) ;
				// Rows with ID "-1" or "0" are left out of the list even though they have LEVELS
				// 1.
				if( id.equals("-1") || id.equals("0")){
					continue ;
				}
				RegionInfo info = new RegionInfo();
				info.setId(id);
				info.setName(cur.getString(cur.getColumnIndex(TB_LOCATION_COL_NAME)));
				// Top-level entries get parent ID "0" and use their own name as both full name and
				// level-1 name, in the same fields that deeper levels fill by concatenation.
				info.setParentId("0");
				info.setFullName(cur.getString(cur.getColumnIndex(TB_LOCATION_COL_NAME)));
				info.setLevellname(cur.getString(cur.getColumnIndex(TB_LOCATION_COL_NAME)));
				list.add(info);
			}
		} catch (Exception e) {			
			// On any failure the rows read so far are returned instead of an exception.
			e.printStackTrace();
		} 
		
		// The cursor is not closed here; it stays in cur until the next query or release() closes
		// it.
		return list;
	}
	
	/**
	 * Lists the rows whose PARENTID equals currentRegion's ID, setting the level-1 name from
	 * LEVEL1NAME and the level-2 name from each row's own NAME.
	 */
	public List<RegionInfo> LoadLevel2Data(RegionInfo currentRegion ) {
		List<RegionInfo> list = new ArrayList<RegionInfo>();
		if(cur!=null){
			cur.close();
		}
		try {
			String condition = TB_LOCATION_COL_PARENT_ID + "=?";
			String[] conditionArgs = new String[] { String.valueOf(currentRegion.getId()) };
			cur = mRegionDb.query(TB_LOCATION_TABLE_NAME, null, condition, conditionArgs, null, null, null);
			while (cur.moveToNext()) {
				RegionInfo info = new RegionInfo();
				String LevelName = cur.getString(cur.getColumnIndex(TB_LOCATION_COL_NAME));
				String Levell1Name = cur.getString(cur.getColumnIndex(TB_LOCATION_COL_LEVEL1)) ;
				info.setId(cur.getString(cur.getColumnIndex(TB_LOCATION_COL_ID)));
				info.setName(LevelName);
				info.setParentId(cur.getString(cur.getColumnIndex(TB_LOCATION_COL_PARENT_ID)));
				// The full name joins LEVEL1NAME and NAME without a separator: LEVEL1NAME "A" and
				// NAME "B" give "AB".
				info.setFullName(Levell1Name+LevelName);
				info.setLevellname(Levell1Name);
				info.setLevel2name(LevelName);
				list.add(info);
			}
		} catch (Exception e) {			
			e.printStackTrace();
		} finally{
			// Closing in finally means cur holds a closed cursor once this method returns.
			if(cur!=null){
				cur.close();
			}
		}
		return list;
	}

	/**
	 * Runs the same PARENTID query as LoadLevel2Data but also reads LEVEL2NAME, so each child
	 * records all three level names.
	 */
	public List<RegionInfo> LoadLevel3Data(RegionInfo currentRegion) {
		List<RegionInfo> list = new ArrayList<RegionInfo>();
		if(cur!=null){
			cur.close();
		}
		try {
			String condition = TB_LOCATION_COL_PARENT_ID + "=?";
			String[] conditionArgs = new String[] { String.valueOf(currentRegion.getId()) };
			cur = mRegionDb.query(TB_LOCATION_TABLE_NAME, null, condition, conditionArgs, null, null, null);
			while (cur.moveToNext()) {
				RegionInfo info = new RegionInfo();
				String LevelName = cur.getString(cur.getColumnIndex(TB_LOCATION_COL_NAME));
				String Levell1Name = cur.getString(cur.getColumnIndex(TB_LOCATION_COL_LEVEL1)) ;
				String Levell2Name = cur.getString(cur.getColumnIndex(TB_LOCATION_COL_LEVEL2)) ;
				info.setId(cur.getString(cur.getColumnIndex(TB_LOCATION_COL_ID)));
				info.setName(LevelName);
				info.setParentId(cur.getString(cur.getColumnIndex(TB_LOCATION_COL_PARENT_ID)));
				// For LEVEL1NAME "A", LEVEL2NAME "B" and NAME "C", the full name is "ABC".
				info.setFullName(Levell1Name+Levell2Name+LevelName);
				info.setLevellname(Levell1Name);
				info.setLevel2name(Levell2Name);
				info.setLevel3name(LevelName);
				list.add(info);
			}
		} catch (Exception e) {			
			e.printStackTrace();
		}finally{
			if(cur!=null){
				cur.close();
			}
		}
		return list;
	}

	/**
	 * 读取下级地域(PARENTID 为 parentId)，查询同 LoadLevel2Data
	 */
	public List<RegionInfo> getOrderAreaRegions(String parentId) {
		// LoadLevel2Data uses only the ID of this temporary parent, so the results carry level-1
		// and level-2 names whatever depth parentId is at.
		RegionInfo parent = new RegionInfo();
		parent.setId(parentId);
		return LoadLevel2Data(parent);
	}

	/**
	 * Finds the ID of the row whose NAME is regionName and whose LEVEL1NAME is parentName. With
	 * several matches the last row read wins; with none, or on failure, null is returned.
	 */
	public String getRegionIDByName(String regionName , String parentName) {
		String tmpObj = null ;
		if(cur!=null){
			cur.close();
		}
		try {
			String condition = TB_LOCATION_COL_NAME+"=? and "+ TB_LOCATION_COL_LEVEL1 +"=?" ;
			String[] conditionArgs = new String[] { String.valueOf(regionName), String.valueOf(parentName) };
			cur = mRegionDb.query(TB_LOCATION_TABLE_NAME, null, condition, conditionArgs, null, null, null);
			while( cur.moveToNext() ) {
				tmpObj = cur.getString(cur.getColumnIndex(TB_LOCATION_COL_ID));
			}
		} catch (Exception e) {			
			e.printStackTrace();
		} finally{
			if(cur != null){
				cur.close();
			}
		}
		return tmpObj ;
	}

	
	/**
	 * Matches on NAME alone, so when a name repeats across branches, the ID of the last row read
	 * is returned; "" is returned when nothing matches.
	 */
	public String getIdByName(String name)
	{
		String id = "";
		if(cur!=null){
			cur.close();
		}
		try {
		
			String condition = TB_LOCATION_COL_NAME+"=?" ;
			String[] conditionArgs = new String[] { String.valueOf(name) };
			cur = mRegionDb.query(TB_LOCATION_TABLE_NAME, null, condition, conditionArgs, null, null, null);
			while (cur.moveToNext()) {				
				id = cur.getString(cur.getColumnIndex(TB_LOCATION_COL_ID));				
			}
		} catch (Exception e) {			
			e.printStackTrace();
		} 
		// Like LoadLevel1Data, this leaves its cursor open in cur.
		return id;
	}
	
	/**
	 * Returns "" when no row has this ID.
	 */
	public String getNameByID(String id)
	{
		String name = "";
		if(cur!=null){
			cur.close();
		}
		try {
			cur = mRegionDb.query(TB_LOCATION_TABLE_NAME, null, TB_LOCATION_COL_ID+"=?", new String[] { String.valueOf(id) }, null, null, null);
			// If several rows share the ID, the NAME of the last one read is kept.
			while (cur.moveToNext()) {
				name = cur.getString(cur.getColumnIndex(TB_LOCATION_COL_NAME));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return name;
	}

	/**
	 * Runs the same NAME plus LEVEL1NAME lookup as getRegionIDByName, with the arguments in the
	 * other order, but returns "" instead of null when nothing matches.
	 */
	public String getLevel3IDByLevel1Name(String level1Name , String level3Name ){
		String id = "";
		if(cur!=null){
			cur.close();
		}
		try {
		
			String condition = TB_LOCATION_COL_NAME+"=? and "+ TB_LOCATION_COL_LEVEL1 +"=?" ;
			String[] conditionArgs = new String[] { String.valueOf(level3Name), String.valueOf(level1Name) };
			cur = mRegionDb.query(TB_LOCATION_TABLE_NAME, null, condition, conditionArgs, null, null, null);
			while (cur.moveToNext()) {				
				id = cur.getString(cur.getColumnIndex(TB_LOCATION_COL_ID));				
			}
		} catch (Exception e) {			
			e.printStackTrace();
		} finally{
			if(cur != null){
				cur.close();
			}
		}
		return id;
	}
}
