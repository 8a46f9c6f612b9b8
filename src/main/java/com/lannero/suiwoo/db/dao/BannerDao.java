/*
 * Lazily created singleton around an ORMLite Dao for Banner rows, obtained through BaseDao's
 * shared helper. Each method catches SQLException and logs it, returning null or the value already
 * in the entity instead of throwing.
 */
package com.lannero.suiwoo.db.dao;

import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.db.entity.Banner;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class BannerDao extends BaseDao {

	/**
	 * Static, assigned once by the private constructor; if getDao throws, it stays null.
	 */
	private static Dao<Banner, Integer> bannerDao = null;
	private static BannerDao instance = null;

	private BannerDao(){
		try {
			bannerDao = getHelper().getDao(Banner.class);
		} catch (SQLException e) {
			LogMgr.e("contactDao===SQLException");
		}
	}

	public static BannerDao getInstance(){
		if(instance == null){
			instance = new BannerDao();
		}
		return instance;
	}

	/**
	 * Returns the entity's bannerId field whether or not create succeeded.
	 */
	public int insertBanner(Banner banner){
		try {
			bannerDao.create(banner);
		} catch (SQLException e) {
			LogMgr.e("insertUser===SQLException");
		}
		return banner.bannerId;
	}

	/**
	 * One create per item with no transaction; a failed insert is logged and the loop goes on.
	 */
	public void insertBannerList(List<Banner> banners){
		for (Banner banner : banners) {
			this.insertBanner(banner);
		}
	}

	/**
	 * Filters on the "isHeadPic" column; returns null, not an empty list, when nothing matches or
	 * the query fails.
	 */
	public List<Banner> getBanner(int isHeadPic){
		try {
			List<Banner> result = bannerDao.queryBuilder().where().eq("isHeadPic",isHeadPic).query();
			if(result!=null&&result.size()>0){
				return result;
			}
		} catch (SQLException e) {
			LogMgr.e("getUserById===SQLException");
		}
		return null;
	}

	public Banner getHeadBanner(){
		Banner keyBanner = new Banner();
		// queryForMatching uses the fields not left at their default values as filters, so only
		// is_head_pic = 1 is matched here.
		keyBanner.is_head_pic = 1;

		try {
			List<Banner> result = bannerDao.queryForMatching(keyBanner);
			if(result!=null&&result.size()>0){
				return result.get(0);
			}
		} catch (SQLException e) {
			LogMgr.e("getUserById===SQLException");
		}
		return null;
	}

	public void clearData(){
		try {
			// Loads every row and then deletes that list, emptying the table.
			List<Banner> messages = bannerDao.queryForAll();
			bannerDao.delete(messages);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
}
