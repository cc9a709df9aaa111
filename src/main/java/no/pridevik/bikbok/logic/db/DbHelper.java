/*
 * ORMLite helper for items.db. The first open creates every table in TABLES, seeds stores and
 * colours from the assets, and rethrows any failure unchecked. A version change drops all tables,
 * including the viewed and redeemed state, and then recreates and reseeds them through onCreate.
 * Both paths share TABLES, so a new persisted class must be added there to be created and dropped.
 */
package no.pridevik.bikbok.logic.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

import no.pridevik.bikbok.domain.ItemRedeemed;
import no.pridevik.bikbok.domain.ItemViewed;
import no.pridevik.bikbok.domain.NewArrivalsItem;
import no.pridevik.bikbok.domain.NewArrivalsItemColor;
import no.pridevik.bikbok.domain.SpecialOffer;
import no.pridevik.bikbok.domain.Store;
import no.pridevik.bikbok.logic.ws.ColorsParser;
import no.pridevik.bikbok.utils.StringConvertor;

/**
 * Opens the app's database. On creation it makes the tables and fills the stores
 * (assets/stores.csv) and the item colours (assets/colors.xml); an upgrade starts over.
 */
public class DbHelper extends OrmLiteSqliteOpenHelper {
	private static final String TAG = "DbHelper";
	private static final String DATABASE_NAME = "items.db";
	/**
	 * Raising this runs onUpgrade, which empties every table, local state included.
	 */
	private static final int DATABASE_VERSION = 1;

	private static final String ASSET_STORES = "stores.csv";
	private static final String ASSET_COLORS = "colors.xml";

	/**
	 * The tables have no foreign keys between them, so the order does not matter here.
	 */
	private static final Class<?>[] TABLES = { NewArrivalsItem.class,
			NewArrivalsItemColor.class, SpecialOffer.class, Store.class,
			ItemRedeemed.class, ItemViewed.class };

	private final Context mContext;

	public DbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			for (Class<?> table : TABLES) {
				TableUtils.createTable(connectionSource, table);
			}
			fillStores();
			fillColors();
		} catch (Exception e) {
			// SQLiteOpenHelper rolls the creation back, so it is tried again on the next open.
			Log.e(TAG, "Could not create the database", e);
			// Rethrown unchecked, because the override cannot declare checked exceptions.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		try {
			for (Class<?> table : TABLES) {
				// true ignores errors, e.g. for a table that does not exist yet.
				TableUtils.dropTable(connectionSource, table, true);
			}
		} catch (SQLException e) {
			Log.e(TAG, "Could not drop the tables", e);
			throw new RuntimeException(e);
		}
		// Recreation goes through onCreate, so the seeds are loaded again from the assets.
		onCreate(db, connectionSource);
	}

	/**
	 * One store a line: name;address;latitude;longitude;weekdays;thursday;saturday;sunday.
	 * Empty lines and lines starting with # are skipped.
	 */
	private void fillStores() throws IOException, SQLException {
		Dao<Store, Integer> dao = getDao(Store.class);
		StringConvertor c = new StringConvertor();
		// Splits on both LF and CRLF line ends.
		for (String line : readAsset(ASSET_STORES).split("\r?\n")) {
			if (line.trim().length() == 0 || line.startsWith("#")) {
				continue;
			}
			// Limit -1 keeps trailing empty fields, so a line ending in ';' still has 8 fields
			// with an empty Sunday, which Store shows as closed.
			String[] fields = line.split(";", -1);
			// Lines with fewer fields are logged and skipped, and fields past the eighth are
			// ignored.
			if (fields.length < 8) {
				Log.w(TAG, "Skipped store line: " + line);
				continue;
			}
			// Coordinates are passed untrimmed, with 0 as the getDouble default for unreadable
			// text.
			dao.create(new Store(fields[0].trim(), fields[1].trim(), c.getDouble(fields[2], 0),
					c.getDouble(fields[3], 0), fields[4].trim(), fields[5].trim(), fields[6].trim(),
					fields[7].trim()));
		}
	}

	private void fillColors() throws Exception {
		Dao<NewArrivalsItemColor, Integer> dao = getDao(NewArrivalsItemColor.class);
		for (NewArrivalsItemColor color : ColorsParser.parseColors(readAsset(ASSET_COLORS))) {
			// createOrUpdate lets a repeated id in colors.xml overwrite the earlier entry instead
			// of failing.
			dao.createOrUpdate(color);
		}
	}

	private String readAsset(String name) throws IOException {
		InputStream in = mContext.getAssets().open(name);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Collects the whole asset and decodes it as UTF-8 only at the end, so multi-byte
			// characters split across reads stay intact.
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			// Closed in finally, so a read error does not leave the asset stream open.
			in.close();
		}
	}
}
