/*
 * Keeps this install's account settings in one in-memory Properties table, backed by the
 * app-private file account.dat. create writes the first set of keys, including a newly generated
 * install id; load reads the file into the table, and save writes the whole table back. Every
 * getter and setter works only on the table, so changes reach the file only through a later save.
 * Getters return defaults when a key is absent.
 */
package com.torvomex.itravel.tools;

import android.content.Context;
import android.util.Log;

import com.torvomex.itravel.entity.User;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.UUID;

public class AccountHelper
{
	// default subs_id: 0
	public static final int DEFAULT_SUBSID = 0;
	public static final String DEFAULT_SUBSID_STR = String.valueOf(DEFAULT_SUBSID);
	private static final String LOCAL_DATA_FILE = "account.dat";

	// identify this special phone
	private static final String INSTALL_ID = "iid";

	// map engine
	private static final String MAP_ENGIN_ID = "map_engine_id";

	// subs
	private static final String SUBSID = "subsid";
	private static final String NAME = "name";
	private static final String PASSWORD = "password";
	private static final String THIRDLOGIN = "thirdlogin";
	private static final String COLLECTED = "collected";

	private static final String LASTTIME = "lasttime";
	private static final String WIGTH = "wigth";
	private static final String HEIGHT = "height";

	// first start of the application
	private static final String ISFIRSTSTART = "isfirststart";

	// for hit by second
	private static final String HITCNT = "hitcnt";
	private static final String HITTIMESTAMP = "hittimestamp";
	private static final String SHAKEHITCNT = "shakehitcnt";
	private static final String SHAKEHITTIME = "shakehittime";

	private static final String TAG = "AccountHelper";

	/**
	 * This is the one table that all accessors read and write. It starts empty, so every getter
	 * returns its default until load or a setter fills the key.
	 */
	private Properties ps;

	public AccountHelper()
	{
		ps = new Properties();
	}

	/**
	 * Reads account.dat into the table and returns false when the file is missing or unreadable.
	 * Properties.load adds to and overwrites entries rather than clearing them, so keys that exist
	 * only in memory remain.
	 */
	public boolean load(Context ctx)
	{
		boolean rs = true;
		FileInputStream fis = null;
		try
		{
			fis = ctx.openFileInput(LOCAL_DATA_FILE);
			ps.load(fis);
		} catch (FileNotFoundException e)
		{
			rs = false;
			Log.e(TAG, "file not found: " + LOCAL_DATA_FILE);
		} catch (IOException e)
		{
			rs = false;
			Log.e(TAG, "read error: " + LOCAL_DATA_FILE);
		} catch (Exception e)
		{
			rs = false;
			Log.e(TAG, "error: " + LOCAL_DATA_FILE);
		} finally
		{
			if (null != fis)
			{
				try
				{
					fis.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return rs;
	}

	/**
	 * Writes a new account.dat with a new install id, map engine 0, collected false, subscriber id
	 * 0, empty lasttime, wigth and height, and first-start true. MODE_PRIVATE replaces any
	 * existing file, and keys already in the table are written along with these.
	 */
	public boolean create(Context ctx)
	{
		boolean rs = true;
		FileOutputStream fos = null;
		try
		{
			fos = ctx.openFileOutput(LOCAL_DATA_FILE, Context.MODE_PRIVATE);

			String iid = genInstallId();

			ps.put(INSTALL_ID, iid);
			ps.put(MAP_ENGIN_ID, String.valueOf(0));
			// No special initialization for login status of subscriber

			ps.put(COLLECTED, String.valueOf(false));

			ps.put(SUBSID, DEFAULT_SUBSID_STR);
			ps.put(LASTTIME, "");
			ps.put(WIGTH, "");
			ps.put(HEIGHT, "");

			// mark the first start of the application
			ps.put(ISFIRSTSTART, String.valueOf(true));

			ps.save(fos, "create install id.");
		} catch (FileNotFoundException e)
		{
			rs = false;
			e.printStackTrace();
		} catch (Exception e)
		{
			rs = false;
			e.printStackTrace();
		} finally
		{
			if (null != fos)
			{
				try
				{
					fos.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		return rs;
	}

	/**
	 * read subscriber info from local file.
	 * 
	 * @param ctx
	 * @return
	 */
	public User read(Context ctx)
	{
		User subs = new User();
		// When load fails, the User is returned as constructed, with no field taken from the file.
		if (load(ctx))
		{
			String subs_id = ps.getProperty(SUBSID);
			// A missing subsid key gives the default id 0. A present value must parse as an int,
			// or Integer.valueOf throws.
			if ( null == subs_id )
				subs.setSubs_id(DEFAULT_SUBSID);
			else
				subs.setSubs_id(Integer.valueOf(subs_id));

			subs.setName(ps.getProperty(NAME));
		}
		return subs;
	}

	/**
	 * update file data. notice: current ps already has data.
	 * 
	 * @param ctx
	 * @return
	 */
	public boolean save(Context ctx)
	{
		boolean rs = true;

		FileOutputStream fos = null;
		try
		{
			// MODE_PRIVATE truncates the file, so it is rewritten with exactly the table's current
			// entries, and keys removed from the table disappear from the file.
			fos = ctx.openFileOutput(LOCAL_DATA_FILE, Context.MODE_PRIVATE);
			ps.save(fos, "updated.");
		} catch (FileNotFoundException e)
		{
			rs = false;
			e.printStackTrace();
		} finally
		{
			if (null != fos)
			{
				try
				{
					fos.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		return rs;
	}

	/**
	 * Stores the whole User as a serialized file named user.ser in private storage, separate from
	 * account.dat.
	 */
	public static boolean serializeUser2File(Context ctx, User user)
	{
		boolean rs = true;
		try
		{
			DataCache2LocalFileHelper.serialize2File(ctx, user, "user.ser");
		} catch (Exception e)
		{
			rs = false;
			e.printStackTrace();
		}

		return rs;
	}

	public static User loadSerializedUser(Context ctx)
	{
		User user = null;
		try
		{
			// Gives null when user.ser does not exist or reading fails. It also gives null when
			// the stored object is not a User, because the cast failure is caught too.
			user = (User) DataCache2LocalFileHelper.loadSerializedObject(ctx, "user.ser");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return user;
	}

	// logout, clear subscriber info
	public static boolean removeSerializedUser(Context ctx)
	{
		boolean rs = true;
		try
		{
			rs = DataCache2LocalFileHelper.removeFile(ctx, "user.ser");
		} catch (Exception e)
		{
			rs = false;
			e.printStackTrace();
		}
		return rs;
	}

	/**
	 * Clears name, password and the third-login flag, resets the subscriber id to 0 and saves,
	 * then deletes user.ser. Other keys, such as the install id and the hit counters, are kept.
	 */
	public void logout(Context ctx)
	{
		ps.remove(NAME);
		ps.remove(PASSWORD);
		ps.remove(THIRDLOGIN);

		// reset the subscriber id to the default value
		ps.setProperty(SUBSID, DEFAULT_SUBSID_STR);

		this.save(ctx);

		// remove the serialized file.
		removeSerializedUser(ctx);
	}

	// getter and setter
	public String getInstallId()
	{
		// A missing install id is generated and stored only in memory. Unless save follows, a new
		// id is generated again after the next fresh load.
		boolean containIid = ps.containsKey(INSTALL_ID);
		if (!containIid)
		{
			String iid = genInstallId();
			ps.put(INSTALL_ID, iid);
		}

		return ps.getProperty(INSTALL_ID);
	}

	public int getMapEngineId()
	{
		boolean containEngin = ps.containsKey(MAP_ENGIN_ID);
		if (containEngin)
		{
			return Integer.valueOf(ps.getProperty(MAP_ENGIN_ID));
		}
		return 0;

	}

	public void setMapEngineId(int type)
	{
		ps.put(MAP_ENGIN_ID, String.valueOf(type));
	}

	public int getSubsId()
	{
		boolean contain = ps.containsKey(SUBSID);
		if (contain)
		{
			return Integer.valueOf(ps.getProperty(SUBSID));
		} else
		{
			return DEFAULT_SUBSID;
		}
	}

	public void setSubsId(int subsid)
	{
		ps.put(SUBSID, String.valueOf(subsid));
	}

	public String getName()
	{
		boolean contain = ps.containsKey(NAME);
		if (contain)
		{
			return ps.getProperty(NAME);
		} else
		{
			return null;
		}
	}

	/**
	 * Properties rejects null values, so passing null throws NullPointerException instead of
	 * clearing the name; removeName clears it.
	 */
	public void setName(String name)
	{
		ps.put(NAME, name);
	}

	public void removeName()
	{
		ps.remove(NAME);
	}

	public String getPassword()
	{
		boolean contain = ps.containsKey(PASSWORD);
		if (contain)
		{
			return ps.getProperty(PASSWORD);
		} else
		{
			return null;
		}
	}

	public void setPassword(String password)
	{
		ps.put(PASSWORD, password);
	}

	public void removePassword()
	{
		ps.remove(PASSWORD);
	}

	/**
	 * Only the text "true", in any letter case, yields true; an absent key or any other text
	 * yields false.
	 */
	public boolean getThirdLogin()
	{
		boolean contain = ps.containsKey(THIRDLOGIN);
		if (contain)
		{
			String value = ps.getProperty(THIRDLOGIN);
			if (null != value)
				return Boolean.parseBoolean(value);
			else
				return false;
		} else
		{
			return false;
		}
	}

	public void setThirdLogin(boolean thirdlogin)
	{
		ps.put(THIRDLOGIN, String.valueOf(thirdlogin));
	}

	public void removeThirdLogin()
	{
		ps.remove(THIRDLOGIN);
	}

	public boolean getCollected()
	{
		boolean contain = ps.containsKey(COLLECTED);
		if (contain)
		{
			String value = ps.getProperty(COLLECTED);
			if (null != value)
				return Boolean.parseBoolean(value);
			else
				return false;
		} else
		{
			return false;
		}
	}

	public void setCollected(boolean thirdlogin)
	{
		ps.put(COLLECTED, String.valueOf(thirdlogin));
	}

	// boolean return value
	public boolean getIsFirstStart()
	{
		// Unlike the other flags, an absent key counts as true. The app therefore treats a table
		// without it as a first start until setIsFirstStart(false) is saved.
		boolean contain = ps.containsKey(ISFIRSTSTART);
		if (contain)
		{
			String value = ps.getProperty(ISFIRSTSTART);
			if (null != value)
				return Boolean.parseBoolean(value);
			else
				return true;
		} else
		{
			return true;
		}
	}

	public void setIsFirstStart(boolean isfirststart)
	{
		ps.put(ISFIRSTSTART, String.valueOf(isfirststart));
	}

	// private method
	private String genInstallId()
	{
		// A random UUID prints as 36 characters containing 4 dashes, so removing the dashes leaves
		// a 32-character hex string.
		UUID myUUID = UUID.randomUUID();
		String myUUIDStr = myUUID.toString();
		// strip out the dashes in the UUID
		return myUUIDStr.replace("-", "");
	}

	// getter and setter

	public String getLasttime()
	{
		boolean contain = ps.containsKey(LASTTIME);
		if (contain)
		{
			return ps.getProperty(LASTTIME);
		} else
		{
			return null;
		}
	}

	/**
	 * Returns 0 when the key is absent; otherwise the stored text must parse as an int, or
	 * Integer.valueOf throws.
	 */
	public int getWigth()
	{
		boolean contain = ps.containsKey(WIGTH);
		if (contain)
		{
			return Integer.valueOf(ps.getProperty(WIGTH));
		} else
		{
			return 0;
		}
	}

	public int getHeight()
	{
		boolean contain = ps.containsKey(HEIGHT);
		if (contain)
		{
			return Integer.valueOf(ps.getProperty(HEIGHT));
		} else
		{
			return 0;
		}
	}

	public void setHeight(int height)
	{
		ps.put(HEIGHT, String.valueOf(height));
	}

	public void setWigth(int wigth)
	{
		ps.put(WIGTH, String.valueOf(wigth));
	}

	public void setLasttime(String lasttime)
	{
		ps.put(LASTTIME, lasttime);
	}

	// *****************Hit**************** //

	public void setHitCnt(int cnt)
	{
		// Setting the count also stamps the current time in milliseconds under hittimestamp, so
		// both keys change together and removeHitCnt clears both.
		ps.put(HITCNT, String.valueOf(cnt));
		setHitTimestamp();
	}

	public int getHitCnt()
	{
		boolean contain = ps.containsKey(HITCNT);
		if (contain)
		{
			return Integer.valueOf(ps.getProperty(HITCNT));
		} else
		{
			return 0;
		}
	}

	public void removeHitCnt()
	{
		ps.remove(HITCNT);
		removeHitTimestamp();
	}

	private void setHitTimestamp()
	{
		ps.put(HITTIMESTAMP, String.valueOf(System.currentTimeMillis()));
	}

	/**
	 * Returns the stored millisecond time as text, or an empty string when no count has been set
	 * since the last removal.
	 */
	public String getHitTimestamp()
	{
		boolean contain = ps.containsKey(HITTIMESTAMP);
		if (contain)
		{
			return String.valueOf(ps.getProperty(HITTIMESTAMP));
		} else
		{
			return "";
		}
	}

	private void removeHitTimestamp()
	{
		ps.remove(HITTIMESTAMP);
	}

	// shake
	public void setShakeHitCnt(int cnt)
	{
		// This works like the hit count: each set records the current time under shakehittime, and
		// removeShakeHitCnt clears both keys.
		ps.put(SHAKEHITCNT, String.valueOf(cnt));
		setShakeHitTime();
	}

	public int getShakeHitCnt()
	{
		boolean contain = ps.containsKey(SHAKEHITCNT);
		if (contain)
		{
			return Integer.valueOf(ps.getProperty(SHAKEHITCNT));
		} else
		{
			return 0;
		}
	}

	public void removeShakeHitCnt()
	{
		ps.remove(SHAKEHITCNT);
		removeShakeHitTime();
	}

	private void setShakeHitTime()
	{
		ps.put(SHAKEHITTIME, String.valueOf(System.currentTimeMillis()));
	}

	public String getShakeHitTime()
	{
		boolean contain = ps.containsKey(SHAKEHITTIME);
		if (contain)
		{
			return String.valueOf(ps.getProperty(SHAKEHITTIME));
		} else
		{
			return "";
		}
	}

	private void removeShakeHitTime()
	{
		ps.remove(SHAKEHITTIME);
	}
	
	
}
