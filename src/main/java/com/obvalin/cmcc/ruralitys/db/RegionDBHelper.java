/*
 * Supplies the region database. getInstance copies area.db from the app assets into
 * CommonData.DB_FILE_SRC, then opens a database of that name through a SQLiteOpenHelper built on a
 * DatabaseContext that wraps the caller's context. AreaDao imports the TB_LOCATION column names
 * statically from here.
 */
package com.obvalin.cmcc.ruralitys.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obvalin.cmcc.ruralitys.common.CommonData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class RegionDBHelper
{
	private static final String mAssetDbFileName = "area.db";
	private MyDBHelper myDBHelper ;
	private static final String myDB		= "area.db";
	
	/************区域选择表*********************/
	public static final String TB_LOCATION_TABLE_NAME = "TB_LOCATION";
	
	public static final String TB_LOCATION_COL_ID = "ID";
	public static final String TB_LOCATION_COL_NAME = "NAME";
	public static final String TB_LOCATION_COL_PARENT_ID = "PARENTID";
	public static final String TB_LOCATION_COL_LEVELS = "LEVELS";
	public static final String TB_LOCATION_COL_LEVEL1 = "LEVEL1NAME";
	public static final String TB_LOCATION_COL_LEVEL2 = "LEVEL2NAME";
	public static final String TB_LOCATION_COL_LEVEL3 = "LEVEL3NAME";
	
	/*********IM_UT表********************/
	public static final String IM_UT_TABLE_NAME = "IM_UT";

	public static final String IM_UT_COL_ID = "ID";
	public static final String IM_UT_COL_NAME = "NAME";
	public static final String IM_UT_COL_REGION_CODE = "REGION_CODE";
	public static final String IM_UT_COL_ULEVEL = "ULEVEL";
	
	
	private Context mContext ;
	
	public static SQLiteDatabase getInstance( Context context ){
	  	// A new helper is built on every call, so each call recopies the asset file before
	  	// opening.
	  	RegionDBHelper db = new RegionDBHelper(new DatabaseContext(context));
		return  db.myDBHelper.getReadableDatabase() ; 
	}
	
	
	private RegionDBHelper(Context context) {
		mContext = context ;
		initDbFile(mContext);
		myDBHelper = new MyDBHelper(mContext);
	}
	
	private static class MyDBHelper extends SQLiteOpenHelper{

		public MyDBHelper(Context context) {
			// Version 1 with empty onCreate and onUpgrade means this helper never creates or
			// alters tables, so any tables must already exist in the file it opens.
			super(context, myDB, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
		}
		
	}
	
	/**
	 * Copies the bundled region database from the assets to CommonData.DB_FILE_SRC,
	 * replacing any existing copy.
	 */
	public static void initDbFile(Context mContext)
	{
		File file = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try
		{

			// An existing copy is deleted so the asset version always replaces it; when no copy
			// exists, only the parent directory is created.
			file = new File(CommonData.DB_FILE_SRC + "/" + mAssetDbFileName);
			if (!file.exists())
			{
				File sourceDir = new File(CommonData.DB_FILE_SRC);

				if (!sourceDir.exists())
				{
					sourceDir.mkdirs();
				}
			} else
			{
				// If opening the asset fails after this, the old copy is already gone and no new
				// file is written.
				file.delete();
			}

			is = mContext.getAssets().open(mAssetDbFileName);
			fos = new FileOutputStream(file);

			int len = -1;
			// Copies in 2048-byte chunks and writes only len bytes, so the short final read is not
			// padded.
			byte[] buffer = new byte[2048];
			while ((len = is.read(buffer)) != -1)
			{
				fos.write(buffer, 0, len);
			}
			fos.flush();
		} catch (Exception e)
		{
			e.printStackTrace();

		} finally
		{			
			// Each stream is closed in its own try, so a failure closing one does not skip the
			// other.
			if (fos != null)
			{
				try
				{
					fos.close();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			if (is != null)
			{
				try
				{
					is.close();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
