/*
 * Stand-in for the native vsapi client library (libvsapijni) that com.fenmeto.jni.vsapi loads.
 * It implements the natives the apps call, over the data set in the folder vsapijni-data beside
 * this library (columns, zones, POIs, sites, contents, files and the first users; "{server}" in
 * a field stands for the server passed to start()). Coordinates go in and out in milli-arc-
 * seconds (degrees x 3600000), prices in hundredths. Users, strings, cached files, uploads,
 * contributions and the session are kept under the home directory passed to start(). The code
 * of a verification SMS "sent" to a phone is written to <home>/sms/<phone>.
 */
#include "vsapi.h"

#include <jni.h>
#include <dlfcn.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

enum { C_ID, C_PARENTS, C_NAME, C_PINYIN, C_ACRONYM, C_CONTENT, C_WEATHER, C_ICON, C_DESC };
enum { Z_ID, Z_CONTENT, Z_NAME, Z_ABNAME, Z_COLUMNS, Z_LABEL, Z_ADDRESS, Z_LON, Z_LAT, Z_LISTPRICE,
	Z_PRICE, Z_RANK, Z_RANKUSERS, Z_VIEWED, Z_ICON, Z_IMAGE, Z_PHONE, Z_DESC };
enum { P_ID, P_CONTENT, P_ZONE, P_SITE, P_TYPES, P_COLUMNS, P_LABEL, P_NAME, P_ZONENAME, P_ADDRESS,
	P_LON, P_LAT, P_LISTPRICE, P_PRICE, P_RANK, P_RANKUSERS, P_VIEWED, P_ICON, P_IMAGE, P_PHONE, P_DESC };
enum { S_ID, S_ZONE, S_CONTENT, S_NAME, S_LON, S_LAT, S_ICON, S_IMAGE, S_DESC };
enum { T_ID, T_COLUMNS, T_TYPE, T_NAME, T_DESC, T_PLACARD, T_ICON, T_HOT, T_BODY, T_CREATED };
enum { F_ID, F_CONTENT, F_TYPE, F_NAME, F_URL, F_SIZE, F_WIDTH, F_HEIGHT };
/* kept under the home directory */
enum { U_ID, U_PHONE, U_EMAIL, U_PASSWORD, U_NICK, U_GENDER, U_PORTRAIT, U_VERIFIED, U_PENDING, U_TWITTERS };
enum { G_SECTION, G_KEY, G_VALUE };
enum { K_ZONE, K_CONTENT, K_USER, K_NAME, K_ADDRESS, K_LON, K_LAT, K_ALT, K_PRICE, K_DESC };
enum { L_TO, L_USER, L_NAME, L_PATH };

enum { SORT_DISTANCE = 1, SORT_HOT, SORT_PRICE_ASCEND, SORT_PRICE_DESCEND, SORT_NAME, SORT_DISCOUNT, SORT_RANK };

#define MAS	3600000.0
#define MAX_TWITTERS	8

typedef struct
{
	int n, pos;
	int *idx;
} Cursor;

typedef struct
{
	int i;
	double key;
	const char *name;
} Hit;

typedef struct
{
	int mode;	/* 0 none, 1 within a radius of (lon, lat), 2 inside the box */
	double lon, lat, lon2, lat2, r2;
} Geo;

static char g_home[2048], g_server[256], g_session[64];
static Table t_columns, t_zones, t_pois, t_sites, t_contents, t_files;
static Table t_users, t_strings, t_contrib, t_uploads;
static Cursor c_zones, c_pois, c_columns, c_contents, c_sites, c_files, c_zonefiles, c_sitefiles;
static int g_user = -1;
static int tw_n, tw_id[MAX_TWITTERS];
static char tw_name[MAX_TWITTERS][256];

/* ---------------------------------------------------------------- JNI helpers */

static void lock(JNIEnv *env, jclass cls)
{
	(*env)->MonitorEnter(env, cls);
}

static void unlock(JNIEnv *env, jclass cls)
{
	(*env)->MonitorExit(env, cls);
}

/* Copies a Java string into buf; NULL for a null string. */
static const char *jstr(JNIEnv *env, jstring s, char *buf, size_t n)
{
	const char *c;
	if (!s)
		return NULL;
	c = (*env)->GetStringUTFChars(env, s, NULL);
	if (!c)
		return NULL;
	snprintf(buf, n, "%s", c);
	(*env)->ReleaseStringUTFChars(env, s, c);
	return buf;
}

static jfieldID fid(JNIEnv *env, jobject o, const char *name, const char *sig)
{
	jclass c;
	jfieldID f;
	if (!o || (*env)->ExceptionCheck(env))
		return NULL;
	c = (*env)->GetObjectClass(env, o);
	f = (*env)->GetFieldID(env, c, name, sig);
	(*env)->DeleteLocalRef(env, c);
	return f;
}

static void set_int(JNIEnv *env, jobject o, const char *name, long v)
{
	jfieldID f = fid(env, o, name, "I");
	if (f)
		(*env)->SetIntField(env, o, f, (jint) v);
}

static void set_long(JNIEnv *env, jobject o, const char *name, long long v)
{
	jfieldID f = fid(env, o, name, "J");
	if (f)
		(*env)->SetLongField(env, o, f, (jlong) v);
}

static void set_str(JNIEnv *env, jobject o, const char *name, const char *v)
{
	jfieldID f = fid(env, o, name, "Ljava/lang/String;");
	jstring s;
	if (!f)
		return;
	s = (*env)->NewStringUTF(env, v);
	(*env)->SetObjectField(env, o, f, s);
	(*env)->DeleteLocalRef(env, s);
}

static int get_int(JNIEnv *env, jobject o, const char *name)
{
	jfieldID f = fid(env, o, name, "I");
	return f ? (*env)->GetIntField(env, o, f) : 0;
}

static jfieldID sfid(JNIEnv *env, jclass cls, const char *name, const char *sig)
{
	return (*env)->ExceptionCheck(env) ? NULL : (*env)->GetStaticFieldID(env, cls, name, sig);
}

static void set_sint(JNIEnv *env, jclass cls, const char *name, long v)
{
	jfieldID f = sfid(env, cls, name, "I");
	if (f)
		(*env)->SetStaticIntField(env, cls, f, (jint) v);
}

static void set_sbool(JNIEnv *env, jclass cls, const char *name, int v)
{
	jfieldID f = sfid(env, cls, name, "Z");
	if (f)
		(*env)->SetStaticBooleanField(env, cls, f, v ? JNI_TRUE : JNI_FALSE);
}

static void set_sstr(JNIEnv *env, jclass cls, const char *name, const char *v)
{
	jfieldID f = sfid(env, cls, name, "Ljava/lang/String;");
	jstring s;
	if (!f)
		return;
	s = (*env)->NewStringUTF(env, v);
	(*env)->SetStaticObjectField(env, cls, f, s);
	(*env)->DeleteLocalRef(env, s);
}

/* ---------------------------------------------------------------- queries */

static long long mas(double degrees)
{
	return (long long) (degrees * MAS + (degrees >= 0 ? 0.5 : -0.5));
}

static int empty(const char *s)
{
	return !s || !*s;
}

/* Whether the comma-separated list holds the number id. */
static int in_list(const char *list, long id)
{
	char *end;
	while (*list)
	{
		long v = strtol(list, &end, 10);
		if (end != list && v == id)
			return 1;
		list = *end ? end + 1 : end;
	}
	return 0;
}

/* Whether any number of the comma-separated list has is in the comma-separated list wanted. */
static int any_in_list(const char *has, const char *wanted)
{
	char *end;
	while (*has)
	{
		long v = strtol(has, &end, 10);
		if (end != has && in_list(wanted, v))
			return 1;
		has = *end ? end + 1 : end;
	}
	return 0;
}

static double cosine(double x)
{
	double x2, r = 1, term = 1;
	int i;
	while (x > 3.14159265358979)
		x -= 6.28318530717959;
	while (x < -3.14159265358979)
		x += 6.28318530717959;
	x2 = x * x;
	for (i = 1; i < 12; i++)
	{
		term *= -x2 / ((2 * i - 1) * (2 * i));
		r += term;
	}
	return r;
}

/* Squared distance in metres between two points given in milli-arc-seconds. */
static double dist2(double lon1, double lat1, double lon2, double lat2)
{
	double dx = (lon2 - lon1) / MAS * 111320.0 * cosine(lat1 / MAS * 3.14159265358979 / 180);
	double dy = (lat2 - lat1) / MAS * 110574.0;
	return dx * dx + dy * dy;
}

/*
 * The callers give either a centre (lon1, lat1) with a distance in metres, or two corners of a
 * box with distance 0, or nothing (all 0).
 */
static Geo make_geo(jlong lon1, jlong lat1, jlong lon2, jlong lat2, jlong distance)
{
	Geo g;
	memset(&g, 0, sizeof g);
	g.lon = (double) lon1;
	g.lat = (double) lat1;
	if (distance > 0 && (lon1 || lat1))
	{
		g.mode = 1;
		g.r2 = (double) distance * (double) distance;
	}
	else if (distance <= 0 && lon1 && lat1 && lon2 && lat2)
	{
		g.mode = 2;
		g.lon = (double) (lon1 < lon2 ? lon1 : lon2);
		g.lon2 = (double) (lon1 < lon2 ? lon2 : lon1);
		g.lat = (double) (lat1 < lat2 ? lat1 : lat2);
		g.lat2 = (double) (lat1 < lat2 ? lat2 : lat1);
	}
	return g;
}

/* Whether the point (degrees) passes; *d gets its squared distance from the reference point. */
static int geo_match(const Geo *g, double lon_deg, double lat_deg, double *d)
{
	double lon = lon_deg * MAS, lat = lat_deg * MAS;
	if (g->mode == 2)
	{
		*d = dist2((g->lon + g->lon2) / 2, (g->lat + g->lat2) / 2, lon, lat);
		return lon >= g->lon && lon <= g->lon2 && lat >= g->lat && lat <= g->lat2;
	}
	*d = g->lon || g->lat ? dist2(g->lon, g->lat, lon, lat) : 0;
	return g->mode == 0 || *d <= g->r2;
}

static int cmp_hit(const void *a, const void *b)
{
	const Hit *x = a, *y = b;
	int c;
	if (x->key != y->key)
		return x->key < y->key ? -1 : 1;
	if (x->name && y->name && (c = strcmp(x->name, y->name)) != 0)
		return c;
	return x->i - y->i;
}

/* The sort key of a row with the given price, list price, views, rank and distance. */
static double sort_key(int sort, long price, long list_price, long viewed, long rank, long rank_users, double d)
{
	switch (sort)
	{
	case SORT_DISTANCE:
		return d;
	case SORT_HOT:
		return -(double) viewed;
	case SORT_PRICE_ASCEND:
		return (double) price;
	case SORT_PRICE_DESCEND:
		return -(double) price;
	case SORT_DISCOUNT:
		return list_price > 0 && price > 0 ? (double) price / list_price : 1.0;
	case SORT_RANK:
		return rank_users > 0 ? -(double) rank / rank_users : 0;
	default:
		return 0;
	}
}

static void cursor_close(Cursor *c)
{
	free(c->idx);
	memset(c, 0, sizeof *c);
}

/* Sorts the hits and opens the cursor on page `page` (from 0) of `items` rows (all if 0). */
static int cursor_open(Cursor *c, Hit *hits, int n, int page, int items)
{
	int first, i;
	cursor_close(c);
	qsort(hits, n, sizeof *hits, cmp_hit);
	if (items <= 0)
		items = n, page = 0;
	first = page > 0 ? page * items : 0;
	c->idx = malloc(sizeof(int) * (items > 0 ? items : 1));
	for (i = first; i < n && i < first + items; i++)
		c->idx[c->n++] = hits[i].i;
	free(hits);
	return c->n;
}

/* The row of the cursor's i-th hit, or -1. */
static int cursor_row(const Cursor *c, int i)
{
	return i >= 0 && i < c->n ? c->idx[i] : -1;
}

static int find_row(const Table *t, int col, long id)
{
	int i;
	for (i = 0; i < t->n; i++)
		if (fldl(t, i, col) == id)
			return i;
	return -1;
}

static long max_of(const Table *t, int col)
{
	long m = 0;
	int i;
	for (i = 0; i < t->n; i++)
		if (fldl(t, i, col) > m)
			m = fldl(t, i, col);
	return m;
}

static int count_in(const Table *t, int col, long id)
{
	int i, n = 0;
	for (i = 0; i < t->n; i++)
		n += in_list(fld(t, i, col), id);
	return n;
}

/* ---------------------------------------------------------------- holders */

static void fill_zone(JNIEnv *env, jobject o, int r)
{
	const Table *t = &t_zones;
	set_int(env, o, "id", fldl(t, r, Z_ID));
	set_int(env, o, "uContentID", fldl(t, r, Z_CONTENT));
	set_str(env, o, "sName", fld(t, r, Z_NAME));
	set_str(env, o, "sAbName", fld(t, r, Z_ABNAME));
	set_str(env, o, "sColumns", fld(t, r, Z_LABEL));
	set_str(env, o, "sAddress", fld(t, r, Z_ADDRESS));
	set_long(env, o, "longitude", mas(fldd(t, r, Z_LON)));
	set_long(env, o, "latitude", mas(fldd(t, r, Z_LAT)));
	set_int(env, o, "iListPrice", fldl(t, r, Z_LISTPRICE));
	set_int(env, o, "iPrice", fldl(t, r, Z_PRICE));
	set_int(env, o, "uRank", fldl(t, r, Z_RANK));
	set_int(env, o, "uRankUsers", fldl(t, r, Z_RANKUSERS));
	set_int(env, o, "uViewed", fldl(t, r, Z_VIEWED));
	set_int(env, o, "uHot", fldl(t, r, Z_VIEWED));
	set_str(env, o, "sIcon", fld(t, r, Z_ICON));
	set_str(env, o, "sImage", fld(t, r, Z_IMAGE));
	set_str(env, o, "sPhone", fld(t, r, Z_PHONE));
	set_str(env, o, "sDescription", fld(t, r, Z_DESC));
}

static void fill_poi(JNIEnv *env, jobject o, int r)
{
	const Table *t = &t_pois;
	set_int(env, o, "id", fldl(t, r, P_ID));
	set_int(env, o, "uContentID", fldl(t, r, P_CONTENT));
	set_int(env, o, "uZoneID", fldl(t, r, P_ZONE));
	set_int(env, o, "uSiteID", fldl(t, r, P_SITE));
	set_str(env, o, "sTypeIDs", fld(t, r, P_TYPES));
	set_str(env, o, "sColumns", fld(t, r, P_LABEL));
	set_str(env, o, "sName", fld(t, r, P_NAME));
	set_str(env, o, "sZone", fld(t, r, P_ZONENAME));
	set_str(env, o, "sAddress", fld(t, r, P_ADDRESS));
	set_long(env, o, "longitude", mas(fldd(t, r, P_LON)));
	set_long(env, o, "latitude", mas(fldd(t, r, P_LAT)));
	set_int(env, o, "uListPrice", fldl(t, r, P_LISTPRICE));
	set_int(env, o, "uPrice", fldl(t, r, P_PRICE));
	set_int(env, o, "uRank", fldl(t, r, P_RANK));
	set_int(env, o, "uRankUsers", fldl(t, r, P_RANKUSERS));
	set_int(env, o, "uViewed", fldl(t, r, P_VIEWED));
	set_int(env, o, "uHot", fldl(t, r, P_VIEWED));
	set_str(env, o, "sIcon", fld(t, r, P_ICON));
	set_str(env, o, "sImage", fld(t, r, P_IMAGE));
	set_str(env, o, "sPhone", fld(t, r, P_PHONE));
	set_str(env, o, "sDescription", fld(t, r, P_DESC));
}

static void fill_column(JNIEnv *env, jobject o, int r)
{
	const Table *t = &t_columns;
	long id = fldl(t, r, C_ID);
	set_int(env, o, "id", id);
	set_int(env, o, "iParent", fldl(t, r, C_PARENTS));
	set_str(env, o, "sName", fld(t, r, C_NAME));
	set_str(env, o, "sPinyin", fld(t, r, C_PINYIN));
	set_str(env, o, "sAcronym", fld(t, r, C_ACRONYM));
	set_int(env, o, "uContentID", fldl(t, r, C_CONTENT));
	set_str(env, o, "sWeather", fld(t, r, C_WEATHER));
	set_str(env, o, "sIcon", fld(t, r, C_ICON));
	set_str(env, o, "sDescription", fld(t, r, C_DESC));
	set_int(env, o, "iContents", count_in(&t_zones, Z_COLUMNS, id));
	set_int(env, o, "iChildren", count_in(t, C_PARENTS, id));
}

static void fill_content(JNIEnv *env, jobject o, int r)
{
	const Table *t = &t_contents;
	set_int(env, o, "id", fldl(t, r, T_ID));
	set_int(env, o, "iType", fldl(t, r, T_TYPE));
	set_str(env, o, "sName", fld(t, r, T_NAME));
	set_str(env, o, "sDescription", fld(t, r, T_DESC));
	set_str(env, o, "sPlacard", fld(t, r, T_PLACARD));
	set_str(env, o, "sIcon", fld(t, r, T_ICON));
	set_int(env, o, "iHot", fldl(t, r, T_HOT));
	set_str(env, o, "sBody", fld(t, r, T_BODY));
	set_long(env, o, "tCreate", fldl(t, r, T_CREATED));
}

static void fill_site(JNIEnv *env, jobject o, int r)
{
	const Table *t = &t_sites;
	set_int(env, o, "id", fldl(t, r, S_ID));
	set_int(env, o, "uContentID", fldl(t, r, S_CONTENT));
	set_str(env, o, "sName", fld(t, r, S_NAME));
	set_long(env, o, "longitude", mas(fldd(t, r, S_LON)));
	set_long(env, o, "latitude", mas(fldd(t, r, S_LAT)));
	set_str(env, o, "sIcon", fld(t, r, S_ICON));
	set_str(env, o, "sImage", fld(t, r, S_IMAGE));
	set_str(env, o, "sDescription", fld(t, r, S_DESC));
}

static void fill_file(JNIEnv *env, jobject o, int r)
{
	const Table *t = &t_files;
	set_int(env, o, "id", fldl(t, r, F_ID));
	set_int(env, o, "iType", fldl(t, r, F_TYPE));
	set_str(env, o, "sName", fld(t, r, F_NAME));
	set_str(env, o, "sURL", fld(t, r, F_URL));
	set_str(env, o, "sCache", fld(t, r, F_URL));
	set_int(env, o, "iSize", fldl(t, r, F_SIZE));
	set_int(env, o, "iWidth", fldl(t, r, F_WIDTH));
	set_int(env, o, "iHeight", fldl(t, r, F_HEIGHT));
}

/* Opens cursor c on the files of a content (of one type, or all for type <= 0). */
static int open_files(Cursor *c, long content, int type, int page, int items)
{
	Hit *hits = malloc(sizeof(Hit) * (t_files.n + 1));
	int i, n = 0;
	for (i = 0; i < t_files.n; i++)
		if (fldl(&t_files, i, F_CONTENT) == content && (type <= 0 || fldl(&t_files, i, F_TYPE) == type))
			hits[n].i = i, hits[n].key = 0, hits[n++].name = NULL;
	return cursor_open(c, hits, n, page, items);
}

/* Fills holder o from the cursor's row i: 0, or -1 past the end. */
static int read_row(JNIEnv *env, jclass cls, Cursor *c, int i, jobject o, void (*fill)(JNIEnv *, jobject, int))
{
	int r;
	lock(env, cls);
	r = cursor_row(c, i);
	if (r >= 0)
		fill(env, o, r);
	unlock(env, cls);
	return r >= 0 ? 0 : -1;
}

static int close_rows(JNIEnv *env, jclass cls, Cursor *c)
{
	lock(env, cls);
	cursor_close(c);
	unlock(env, cls);
	return 0;
}

/* ---------------------------------------------------------------- state under the home dir */

static void home_path(char *buf, size_t n, const char *name)
{
	snprintf(buf, n, "%s/%s", g_home, name);
}

static void save(const Table *t, const char *name)
{
	char path[4096];
	home_path(path, sizeof path, name);
	table_save(t, path);
}

static int find_user(int col, const char *v)
{
	int i;
	if (empty(v))
		return -1;
	for (i = 0; i < t_users.n; i++)
		if (strcmp(fld(&t_users, i, col), v) == 0)
			return i;
	return -1;
}

static int valid_phone(const char *s)
{
	if (empty(s) || strlen(s) > 20)
		return 0;
	for (; *s; s++)
		if (*s < '0' || *s > '9')
			return 0;
	return 1;
}

static int new_user(const char *phone, const char *email)
{
	char id[32];
	int r = table_add(&t_users, U_TWITTERS + 1);
	snprintf(id, sizeof id, "%ld", max_of(&t_users, U_ID) + 1);
	table_set(&t_users, r, U_ID, id);
	table_set(&t_users, r, U_PHONE, phone);
	table_set(&t_users, r, U_EMAIL, email);
	table_set(&t_users, r, U_GENDER, "0");
	table_set(&t_users, r, U_VERIFIED, "0");
	table_set(&t_users, r, U_PENDING, "0");
	return r;
}

static void new_session(void)
{
	char line[128], path[4096];
	long uid = g_user >= 0 ? fldl(&t_users, g_user, U_ID) : 0L;
	snprintf(g_session, sizeof g_session, "%ld-%016lx", uid, random_ulong());
	snprintf(line, sizeof line, "%ld\t%s\n", uid, g_session);
	home_path(path, sizeof path, "session.txt");
	write_all(path, line, (long) strlen(line));
}

/* Puts the session and the signed-in user (or none) into vsapi's static fields. */
static void publish(JNIEnv *env, jclass cls)
{
	int u = g_user;
	set_sstr(env, cls, "sSession", g_session);
	set_sint(env, cls, "uUserID", u >= 0 ? fldl(&t_users, u, U_ID) : 0);
	set_sint(env, cls, "uUserNumber", u >= 0 ? fldl(&t_users, u, U_ID) : 0);
	set_sstr(env, cls, "sName", u >= 0 ? fld(&t_users, u, U_NICK) : "");
	set_sint(env, cls, "iGender", u >= 0 ? fldl(&t_users, u, U_GENDER) : 0);
	set_sstr(env, cls, "sPortrait", u >= 0 ? fld(&t_users, u, U_PORTRAIT) : "");
	set_sstr(env, cls, "sPhone", u >= 0 ? fld(&t_users, u, U_PHONE) : "");
	set_sstr(env, cls, "sEmail", u >= 0 ? fld(&t_users, u, U_EMAIL) : "");
	set_sbool(env, cls, "bPhoneVerified", u >= 0 && fldl(&t_users, u, U_VERIFIED));
}

static void sign_in(int u)
{
	g_user = u;
	new_session();
}

static void sms_path(char *buf, size_t n, const char *phone)
{
	snprintf(buf, n, "%s/sms/%s", g_home, phone);
}

static void reset(void)
{
	Table *tables[] = {&t_columns, &t_zones, &t_pois, &t_sites, &t_contents, &t_files,
		&t_users, &t_strings, &t_contrib, &t_uploads};
	Cursor *cursors[] = {&c_zones, &c_pois, &c_columns, &c_contents, &c_sites, &c_files,
		&c_zonefiles, &c_sitefiles};
	size_t i;
	for (i = 0; i < sizeof tables / sizeof *tables; i++)
		table_free(tables[i]);
	for (i = 0; i < sizeof cursors / sizeof *cursors; i++)
		cursor_close(cursors[i]);
	g_home[0] = g_session[0] = 0;
	g_user = -1;
	tw_n = 0;
}

/* ---------------------------------------------------------------- natives: start and stop */

JNIEXPORT jint JNICALL Java_com_fenmeto_jni_vsapi_start(JNIEnv *env, jclass cls, jstring asHome, jstring asMAC,
	jstring asApp, jstring asServer, jint abNoIpCache)
{
	char data[2048], path[4096], buf[256];
	const char *names[] = {"columns.txt", "zones.txt", "pois.txt", "sites.txt", "contents.txt", "files.txt"};
	Table *tables[] = {&t_columns, &t_zones, &t_pois, &t_sites, &t_contents, &t_files};
	Table session;
	Dl_info info;
	char *slash;
	size_t i;
	int ret = 0;
	(void) asMAC, (void) asApp, (void) abNoIpCache;

	lock(env, cls);
	reset();
	if (!jstr(env, asHome, g_home, sizeof g_home) || mkdirs(g_home) != 0)
		ret = VSAPI_ERR_NETWORK;
	if (!jstr(env, asServer, g_server, sizeof g_server))
		g_server[0] = 0;
	/* the data set lies beside this library */
	if (ret == 0 && dladdr(g_home, &info) && info.dli_fname)
	{
		snprintf(data, sizeof data, "%s", info.dli_fname);
		slash = strrchr(data, '/');
		if (slash)
			slash[1] = 0;
		else
			data[0] = 0;
		strncat(data, "vsapijni-data", sizeof data - strlen(data) - 1);
		for (i = 0; i < sizeof names / sizeof *names; i++)
		{
			snprintf(path, sizeof path, "%s/%s", data, names[i]);
			if (table_load(tables[i], path, g_server) < 0)
			{
				fprintf(stderr, "vsapijni: cannot read %s\n", path);
				ret = VSAPI_ERR_NETWORK;
			}
		}
	}
	else
		ret = VSAPI_ERR_NETWORK;
	if (ret == 0)
	{
		home_path(path, sizeof path, "users.txt");
		if (table_load(&t_users, path, NULL) < 0)
		{
			snprintf(path, sizeof path, "%s/users.txt", data);
			table_load(&t_users, path, NULL);
			save(&t_users, "users.txt");
		}
		home_path(path, sizeof path, "strings.txt");
		table_load(&t_strings, path, NULL);
		home_path(path, sizeof path, "contributions.txt");
		table_load(&t_contrib, path, NULL);
		home_path(path, sizeof path, "uploads.txt");
		table_load(&t_uploads, path, NULL);
		/* the session of the last run goes on, with its user */
		memset(&session, 0, sizeof session);
		home_path(path, sizeof path, "session.txt");
		if (table_load(&session, path, NULL) > 0 && !empty(fld(&session, 0, 1)))
		{
			snprintf(buf, sizeof buf, "%s", fld(&session, 0, 0));
			g_user = find_user(U_ID, buf);
			snprintf(g_session, sizeof g_session, "%s", fld(&session, 0, 1));
			if (g_user < 0 && fldl(&session, 0, 0) != 0)
				new_session();
		}
		else
			new_session();
		table_free(&session);
		set_sstr(env, cls, "sHomeDir", g_home);
		publish(env, cls);
	}
	else
		g_home[0] = 0;
	unlock(env, cls);
	return ret;
}

JNIEXPORT jint JNICALL Java_com_fenmeto_jni_vsapi_stop(JNIEnv *env, jclass cls)
{
	lock(env, cls);
	reset();
	unlock(env, cls);
	return 0;
}

/* ---------------------------------------------------------------- natives: lists */

JNIEXPORT jint JNICALL Java_com_fenmeto_jni_vsapi_zonesOpen(JNIEnv *env, jclass cls, jintArray aiColumns,
	jint aiContentID, jstring asKeyword, jlong alLon1, jlong alLat1, jlong alLon2, jlong alLat2,
	jlong alDistance, jint aiProduct, jint aiUnused1, jint aiUnused2, jint aiPage, jint aiItems, jint aiSort)
{
	char kw[512];
	const char *keyword = jstr(env, asKeyword, kw, sizeof kw);
	jint *cols = NULL;
	jsize ncols = aiColumns ? (*env)->GetArrayLength(env, aiColumns) : 0;
	Geo g = make_geo(alLon1, alLat1, alLon2, alLat2, alDistance);
	Hit *hits;
	int i, j, n = 0, ret;
	double d;
	(void) aiUnused1, (void) aiUnused2;

	lock(env, cls);
	if (!*g_home)
	{
		unlock(env, cls);
		return VSAPI_ERR_NETWORK;
	}
	if (ncols > 0)
		cols = (*env)->GetIntArrayElements(env, aiColumns, NULL);
	hits = malloc(sizeof(Hit) * (t_zones.n + 1));
	for (i = 0; i < t_zones.n; i++)
	{
		const char *zc = fld(&t_zones, i, Z_COLUMNS);
		int ok = 1;
		for (j = 0; j < ncols && ok; j++)
			ok = cols[j] == 0 || in_list(zc, cols[j]);
		if (!ok || (aiProduct > 0 && !in_list(zc, aiProduct))
			|| (aiContentID > 0 && fldl(&t_zones, i, Z_CONTENT) != aiContentID)
			|| (!empty(keyword) && !strstr(fld(&t_zones, i, Z_NAME), keyword)
				&& !strstr(fld(&t_zones, i, Z_ABNAME), keyword) && !strstr(fld(&t_zones, i, Z_ADDRESS), keyword))
			|| !geo_match(&g, fldd(&t_zones, i, Z_LON), fldd(&t_zones, i, Z_LAT), &d))
			continue;
		hits[n].i = i;
		hits[n].name = aiSort == SORT_NAME ? fld(&t_zones, i, Z_NAME) : NULL;
		hits[n++].key = sort_key(aiSort, fldl(&t_zones, i, Z_PRICE), fldl(&t_zones, i, Z_LISTPRICE),
			fldl(&t_zones, i, Z_VIEWED), fldl(&t_zones, i, Z_RANK), fldl(&t_zones, i, Z_RANKUSERS), d);
	}
	if (cols)
		(*env)->ReleaseIntArrayElements(env, aiColumns, cols, JNI_ABORT);
	ret = cursor_open(&c_zones, hits, n, aiPage, aiItems);
	unlock(env, cls);
	return ret;
}

JNIEXPORT jint JNICALL Java_com_fenmeto_jni_vsapi_zonesRead(JNIEnv *env, jclass cls, jint aiIndex, jobject aoZone)
{
	return read_row(env, cls, &c_zones, aiIndex, aoZone, fill_zone);
}

JNIEXPORT jint JNICALL Java_com_fenmeto_jni_vsapi_zonesClose(JNIEnv *env, jclass cls)
{
	return close_rows(env, cls, &c_zones);
}

JNIEXPORT jint JNICALL Java_com_fenmeto_jni_vsapi_poisOpen(JNIEnv *env, jclass cls, jint aiZoneID, jint aiSiteID,
	jint aiUnused, jint aiColumnID, jint aiContentID, jstring asTypes, jstring asKeyword, jlong alLon1,
	jlong alLat1, jlong alLon2, jlong alLat2, jlong alDistance, jint aiPage, jint aiItems, jint aiSort, jint aiMode)
{
	char ty[512], kw[512];
	const char *types = jstr(env, asTypes, ty, sizeof ty), *keyword = jstr(env, asKeyword, kw, sizeof kw);
	Geo g = make_geo(alLon1, alLat1, alLon2, alLat2, alDistance);
	Hit *hits;
	int i, n = 0, ret;
	double d;
	(void) aiUnused, (void) aiMode;

	lock(env, cls);
	if (!*g_home)
	{
		unlock(env, cls);
		return VSAPI_ERR_NETWORK;
	}
	hits = malloc(sizeof(Hit) * (t_pois.n + 1));
	for (i = 0; i < t_pois.n; i++)
	{
		if ((aiZoneID > 0 && fldl(&t_pois, i, P_ZONE) != aiZoneID)
			|| (aiSiteID > 0 && fldl(&t_pois, i, P_SITE) != aiSiteID)
			|| (aiColumnID > 0 && !in_list(fld(&t_pois, i, P_COLUMNS), aiColumnID))
			|| (aiContentID > 0 && fldl(&t_pois, i, P_CONTENT) != aiContentID)
			|| (!empty(types) && !any_in_list(fld(&t_pois, i, P_TYPES), types))
			|| (!empty(keyword) && !strstr(fld(&t_pois, i, P_NAME), keyword))
			|| !geo_match(&g, fldd(&t_pois, i, P_LON), fldd(&t_pois, i, P_LAT), &d))
			continue;
		hits[n].i = i;
		hits[n].name = aiSort == SORT_NAME ? fld(&t_pois, i, P_NAME) : NULL;
		hits[n++].key = sort_key(aiSort, fldl(&t_pois, i, P_PRICE), fldl(&t_pois, i, P_LISTPRICE),
			fldl(&t_pois, i, P_VIEWED), fldl(&t_pois, i, P_RANK), fldl(&t_pois, i, P_RANKUSERS), d);
	}
	ret = cursor_open(&c_pois, hits, n, aiPage, aiItems);
	unlock(env, cls);
	return ret;
}

JNIEXPORT jint JNICALL Java_com_fenmeto_jni_vsapi_poisRead(JNIEnv *env, jclass cls, jint aiIndex, jobject aoPoi)
{
	return read_row(env, cls, &c_pois, aiIndex, aoPoi, fill_poi);
}

JNIEXPORT jint JNICALL Java_com_fenmeto_jni_vsapi_poisClose(JNIEnv *env, jclass cls)
{
	return close_rows(env, cls, &c_pois);
}

/* aiRecursion: 0 the column itself, 1 its children, -1 all below it. aiSort 5 sorts by pinyin. */
JNIEXPORT jint JNICALL Java_com_fenmeto_jni_vsapi_columnsOpen(JNIEnv *env, jclass cls, jint aiParent, jint aiMax,
	jint aiRecursion, jstring asAcronym, jstring asName, jstring asPinyin, jint aiSort)
{
	char ab[128], nb[256], pb[256];
	const char *acronym = jstr(env, asAcronym, ab, sizeof ab), *name = jstr(env, asName, nb, sizeof nb),
		*pinyin = jstr(env, asPinyin, pb, sizeof pb);
	char *in;
	Hit *hits;
	int i, j, n = 0, ret, changed = 1;

	lock(env, cls);
	if (!*g_home)
	{
		unlock(env, cls);
		return VSAPI_ERR_NETWORK;
	}
	in = calloc(t_columns.n + 1, 1);
	for (i = 0; i < t_columns.n; i++)
		in[i] = aiRecursion == 0 ? fldl(&t_columns, i, C_ID) == aiParent
			: in_list(fld(&t_columns, i, C_PARENTS), aiParent);
	while (aiRecursion < 0 && changed)
		for (changed = 0, i = 0; i < t_columns.n; i++)
			for (j = 0; j < t_columns.n && !in[i]; j++)
				if (in[j] && in_list(fld(&t_columns, i, C_PARENTS), fldl(&t_columns, j, C_ID)))
					in[i] = changed = 1;
	hits = malloc(sizeof(Hit) * (t_columns.n + 1));
	for (i = 0; i < t_columns.n; i++)
	{
		if (!in[i] || (!empty(acronym) && strncmp(fld(&t_columns, i, C_ACRONYM), acronym, strlen(acronym)) != 0)
			|| (!empty(pinyin) && strncmp(fld(&t_columns, i, C_PINYIN), pinyin, strlen(pinyin)) != 0)
			|| (!empty(name) && !strstr(fld(&t_columns, i, C_NAME), name)))
			continue;
		hits[n].i = i;
		hits[n].key = 0;
		hits[n++].name = aiSort == SORT_NAME ? fld(&t_columns, i, C_PINYIN) : NULL;
	}
	free(in);
	ret = cursor_open(&c_columns, hits, n, 0, aiMax);
	unlock(env, cls);
	return ret;
}

JNIEXPORT jint JNICALL Java_com_fenmeto_jni_vsapi_columnsRead(JNIEnv *env, jclass cls, jint aiIndex, jobject aoColumn)
{
	return read_row(env, cls, &c_columns, aiIndex, aoColumn, fill_column);
}

JNIEXPORT jint JNICALL Java_com_fenmeto_jni_vsapi_columnsClose(JNIEnv *env, jclass cls)
{
	return close_rows(env, cls, &c_columns);
}

JNIEXPORT jint JNICALL Java_com_fenmeto_jni_vsapi_contentsOpen(JNIEnv *env, jclass cls, jint aiColumnID,
	jint aiUnused1, jint aiUnused2, jint aiPage, jint aiItems, jint aiType, jint aiMode)
{
	Hit *hits;
	int i, n = 0, ret;
	(void) aiUnused1, (void) aiUnused2, (void) aiMode;

	lock(env, cls);
	if (!*g_home)
	{
		unlock(env, cls);
		return VSAPI_ERR_NETWORK;
	}
	hits = malloc(sizeof(Hit) * (t_contents.n + 1));
	for (i = 0; i < t_contents.n; i++)
		if ((aiColumnID <= 0 || in_list(fld(&t_contents, i, T_COLUMNS), aiColumnID))
			&& (aiType <= 0 || fldl(&t_contents, i, T_TYPE) == aiType))
			hits[n].i = i, hits[n].key = 0, hits[n++].name = NULL;
	ret = cursor_open(&c_contents, hits, n, aiPage, aiItems);
	unlock(env, cls);
	return ret;
}

JNIEXPORT jint JNICALL Java_com_fenmeto_jni_vsapi_contentsRead(JNIEnv *env, jclass cls, jint aiIndex, jobject aoContent)
{
	return read_row(env, cls, &c_contents, aiIndex, aoContent, fill_content);
}

JNIEXPORT jint JNICALL Java_com_fenmeto_jni_vsapi_contentsClose(JNIEnv *env, jclass cls)
{
	return close_rows(env, cls, &c_contents);
}

JNIEXPORT jint JNICALL Java_com_fenmeto_jni_vsapi_sitesOpen(JNIEnv *env, jclass cls, jint aiZoneID, jint aiUnused1,
	jint aiUnused2, jint aiUnused3, jstring asKeyword, jlong alLon1, jlong alLat1, jlong alLon2, jlong alLat2,
	jlong alDistance, jint aiPage, jint aiItems, jint aiFilters)
{
	char kw[512];
	const char *keyword = jstr(env, asKeyword, kw, sizeof kw);
	Geo g = make_geo(alLon1, alLat1, alLon2, alLat2, alDistance);
	Hit *hits;
	int i, n = 0, ret;
	double d;
	(void) aiUnused1, (void) aiUnused2, (void) aiUnused3, (void) aiFilters;

	lock(env, cls);
	if (!*g_home)
	{
		unlock(env, cls);
		return VSAPI_ERR_NETWORK;
	}
	hits = malloc(sizeof(Hit) * (t_sites.n + 1));
	for (i = 0; i < t_sites.n; i++)
		if ((aiZoneID <= 0 || fldl(&t_sites, i, S_ZONE) == aiZoneID)
			&& (empty(keyword) || strstr(fld(&t_sites, i, S_NAME), keyword))
			&& geo_match(&g, fldd(&t_sites, i, S_LON), fldd(&t_sites, i, S_LAT), &d))
			hits[n].i = i, hits[n].key = 0, hits[n++].name = NULL;
	ret = cursor_open(&c_sites, hits, n, aiPage, aiItems);
	unlock(env, cls);
	return ret;
}

JNIEXPORT jint JNICALL Java_com_fenmeto_jni_vsapi_sitesRead(JNIEnv *env, jclass cls, jint aiIndex, jobject aoSite)
{
	return read_row(env, cls, &c_sites, aiIndex, aoSite, fill_site);
}

JNIEXPORT jint JNICALL Java_com_fenmeto_jni_vsapi_sitesClose(JNIEnv *env, jclass cls)
{
	return close_rows(env, cls, &c_sites);
}

/* Opens the files of the site's content. */
JNIEXPORT jint JNICALL Java_com_fenmeto_jni_vsapi_siteFilesOpen(JNIEnv *env, jclass cls, jobject aoSite, jint aiPage,
	jint aiItems)
{
	int ret;
	lock(env, cls);
	ret = *g_home ? open_files(&c_sitefiles, get_int(env, aoSite, "uContentID"), 0, aiPage, aiItems)
		: VSAPI_ERR_NETWORK;
	unlock(env, cls);
	return ret;
}

/* Opens the files of a content, read one after another by filesRead; fills aoContent. */
JNIEXPORT jint JNICALL Java_com_fenmeto_jni_vsapi_filesOpen(JNIEnv *env, jclass cls, jint aiContentID, jint aiType,
	jobject aoContent)
{
	int ret, r;
	lock(env, cls);
	if (*g_home)
	{
		r = find_row(&t_contents, T_ID, aiContentID);
		if (r >= 0 && aoContent)
			fill_content(env, aoContent, r);
		ret = open_files(&c_files, aiContentID, aiType, 0, 0);
	}
	else
		ret = VSAPI_ERR_NETWORK;
	unlock(env, cls);
	return ret;
}

JNIEXPORT jint JNICALL Java_com_fenmeto_jni_vsapi_filesRead(JNIEnv *env, jclass cls, jobject aoFile)
{
	int r;
	lock(env, cls);
	r = cursor_row(&c_files, c_files.pos);
	if (r >= 0)
	{
		fill_file(env, aoFile, r);
		c_files.pos++;
	}
	unlock(env, cls);
	return r >= 0 ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_fenmeto_jni_vsapi_filesClose(JNIEnv *env, jclass cls)
{
	return close_rows(env, cls, &c_files);
}

/*
 * Fills aoZone (found by its id, among the data set's zones and the contributed ones) and opens
 * the files of its content: (zone, site, type, page, items).
 */
JNIEXPORT jint JNICALL Java_com_fenmeto_jni_vsapi_zoneFilesOpen(JNIEnv *env, jclass cls, jobject aoZone,
	jint aiSiteID, jint aiType, jint aiPage, jint aiItems)
{
	int ret = -1, r, id;
	(void) aiSiteID;
	lock(env, cls);
	id = get_int(env, aoZone, "id");
	if (!*g_home)
		ret = VSAPI_ERR_NETWORK;
	else if ((r = find_row(&t_zones, Z_ID, id)) >= 0)
	{
		fill_zone(env, aoZone, r);
		ret = open_files(&c_zonefiles, fldl(&t_zones, r, Z_CONTENT), aiType, aiPage, aiItems);
	}
	else if ((r = find_row(&t_contrib, K_ZONE, id)) >= 0)
	{
		set_int(env, aoZone, "uContentID", fldl(&t_contrib, r, K_CONTENT));
		set_str(env, aoZone, "sName", fld(&t_contrib, r, K_NAME));
		set_str(env, aoZone, "sAddress", fld(&t_contrib, r, K_ADDRESS));
		set_str(env, aoZone, "sDescription", fld(&t_contrib, r, K_DESC));
		set_long(env, aoZone, "longitude", strtoll(fld(&t_contrib, r, K_LON), NULL, 10));
		set_long(env, aoZone, "latitude", strtoll(fld(&t_contrib, r, K_LAT), NULL, 10));
		set_long(env, aoZone, "altitude", strtoll(fld(&t_contrib, r, K_ALT), NULL, 10));
		set_int(env, aoZone, "iPrice", fldl(&t_contrib, r, K_PRICE));
		ret = open_files(&c_zonefiles, fldl(&t_contrib, r, K_CONTENT), aiType, aiPage, aiItems);
	}
	unlock(env, cls);
	return ret;
}

JNIEXPORT jint JNICALL Java_com_fenmeto_jni_vsapi_zoneFilesRead(JNIEnv *env, jclass cls, jint aiIndex, jobject aoFile)
{
	return read_row(env, cls, &c_zonefiles, aiIndex, aoFile, fill_file);
}

JNIEXPORT jint JNICALL Java_com_fenmeto_jni_vsapi_zoneFilesClose(JNIEnv *env, jclass cls)
{
	return close_rows(env, cls, &c_zonefiles);
}

/* ---------------------------------------------------------------- natives: users */

/* (name, phone, password, device, e-mail, login phone, MD5 of the password, mode) */
JNIEXPORT jint JNICALL Java_com_fenmeto_jni_vsapi_signIn(JNIEnv *env, jclass cls, jstring asUnused1, jlong alUnused,
	jstring asUnused2, jstring asUnused3, jstring asEmail, jstring asPhone, jstring asPassword, jint aiMode)
{
	char eb[256], pb[256], wb[64];
	const char *email = jstr(env, asEmail, eb, sizeof eb), *phone = jstr(env, asPhone, pb, sizeof pb),
		*password = jstr(env, asPassword, wb, sizeof wb);
	int u, ret;
	(void) asUnused1, (void) alUnused, (void) asUnused2, (void) asUnused3, (void) aiMode;

	lock(env, cls);
	u = !empty(email) ? find_user(U_EMAIL, email) : find_user(U_PHONE, phone);
	if (!*g_home)
		ret = VSAPI_ERR_NETWORK;
	else if (u < 0 || empty(password) || strcmp(fld(&t_users, u, U_PASSWORD), password) != 0)
		ret = 501;
	else
	{
		sign_in(u);
		publish(env, cls);
		ret = 0;
	}
	unlock(env, cls);
	return ret;
}

/*
 * (nick, MD5 password, 0, phone, e-mail, mode). Mode 0 registers with the password and signs the
 * new user in (501: taken); 1 sends a code for registering (505: phone taken); 2 sends a code to
 * a registered phone (508: not registered); a code (> 2) checks it (507: wrong): the phone's
 * account, made now if there is none, gets the code as its password and a verified phone.
 */
JNIEXPORT jint JNICALL Java_com_fenmeto_jni_vsapi_signUp(JNIEnv *env, jclass cls, jstring asNick, jstring asPassword,
	jint aiUnused, jstring asPhone, jstring asEmail, jint aiMode)
{
	char nb[256], wb[64], pb[64], eb[256], path[4096], code[32], hash[33];
	const char *nick = jstr(env, asNick, nb, sizeof nb), *password = jstr(env, asPassword, wb, sizeof wb),
		*phone = jstr(env, asPhone, pb, sizeof pb), *email = jstr(env, asEmail, eb, sizeof eb);
	char *sent;
	long len;
	int u, ret = 0;
	(void) aiUnused;

	lock(env, cls);
	u = find_user(U_PHONE, phone);
	if (u < 0 && aiMode == 0)
		u = find_user(U_EMAIL, email);
	if (!*g_home)
		ret = VSAPI_ERR_NETWORK;
	else if (aiMode == 0)
	{
		if (empty(password) || (empty(phone) && empty(email)) || (!empty(phone) && !valid_phone(phone))
			|| (u >= 0 && !fldl(&t_users, u, U_PENDING)))
			ret = 501;
		else
		{
			if (u < 0)
				u = new_user(phone, email);
			table_set(&t_users, u, U_PASSWORD, password);
			table_set(&t_users, u, U_NICK, !empty(nick) ? nick : !empty(phone) ? phone : email);
			table_set(&t_users, u, U_PENDING, "0");
			save(&t_users, "users.txt");
			sign_in(u);
			publish(env, cls);
		}
	}
	else if (!valid_phone(phone))
		ret = 501;
	else if (aiMode == 1 || aiMode == 2)
	{
		if (aiMode == 1 && u >= 0 && !fldl(&t_users, u, U_PENDING))
			ret = 505;
		else if (aiMode == 2 && u < 0)
			ret = 508;
		else
		{
			snprintf(code, sizeof code, "%lu", 1001 + random_ulong() % 8999);
			sms_path(path, sizeof path, phone);
			ret = write_all(path, code, (long) strlen(code)) == 0 ? 0 : VSAPI_ERR_NETWORK;
		}
	}
	else
	{
		sms_path(path, sizeof path, phone);
		sent = read_all(path, &len);
		if (!sent || aiMode <= 2 || atol(sent) != aiMode)
			ret = 507;
		else
		{
			remove(path);
			if (u < 0)
			{
				u = new_user(phone, NULL);
				table_set(&t_users, u, U_NICK, phone);
				table_set(&t_users, u, U_PENDING, "1");
			}
			snprintf(code, sizeof code, "%d", aiMode);
			md5_hex(code, hash);
			table_set(&t_users, u, U_PASSWORD, hash);
			table_set(&t_users, u, U_VERIFIED, "1");
			save(&t_users, "users.txt");
			if (u == g_user)
				publish(env, cls);
		}
		free(sent);
	}
	unlock(env, cls);
	return ret;
}

/*
 * The signed-in user's profile: (0, -, nick, gender (-1 keeps it), -, phone to bind, MD5 of the
 * old password, MD5 of the new one, twitters). A null argument changes nothing. Returns the
 * number of bound twitters (at most aiTwitters, opened for twittersRead) or 0; 501 when not
 * signed in or the old password is wrong, 505 when the phone is another user's.
 */
JNIEXPORT jint JNICALL Java_com_fenmeto_jni_vsapi_profile(JNIEnv *env, jclass cls, jint aiUnused1, jstring asUnused2,
	jstring asNick, jint aiGender, jstring asUnused3, jstring asPhone, jstring asOldPassword,
	jstring asNewPassword, jint aiTwitters)
{
	char nb[256], pb[64], ob[64], wb[64], gb[16];
	const char *nick = jstr(env, asNick, nb, sizeof nb), *phone = jstr(env, asPhone, pb, sizeof pb),
		*old_pw = jstr(env, asOldPassword, ob, sizeof ob), *new_pw = jstr(env, asNewPassword, wb, sizeof wb);
	const char *p, *comma = "";
	int u, other, ret = 0;
	(void) aiUnused1, (void) asUnused2, (void) asUnused3;

	lock(env, cls);
	u = g_user;
	other = find_user(U_PHONE, phone);
	tw_n = 0;
	if (!*g_home)
		ret = VSAPI_ERR_NETWORK;
	else if (u < 0)
		ret = !empty(nick) || aiGender >= 0 || !empty(phone) || (old_pw && new_pw) ? 501 : 0;
	else if (!empty(phone) && (!valid_phone(phone) || (other >= 0 && other != u)))
		ret = valid_phone(phone) ? 505 : 501;
	else if (old_pw && new_pw && strcmp(fld(&t_users, u, U_PASSWORD), old_pw) != 0)
		ret = 501;
	else
	{
		if (!empty(phone) && strcmp(fld(&t_users, u, U_PHONE), phone) != 0)
		{
			table_set(&t_users, u, U_PHONE, phone);
			table_set(&t_users, u, U_VERIFIED, "0");
		}
		if (old_pw && new_pw)
		{
			table_set(&t_users, u, U_PASSWORD, new_pw);
			table_set(&t_users, u, U_PENDING, "0");
		}
		if (!empty(nick))
			table_set(&t_users, u, U_NICK, nick);
		if (aiGender >= 0 && aiGender <= 2)
		{
			snprintf(gb, sizeof gb, "%d", aiGender);
			table_set(&t_users, u, U_GENDER, gb);
		}
		save(&t_users, "users.txt");
		publish(env, cls);
		/* bound twitters: "type:name,type:name" */
		for (p = fld(&t_users, u, U_TWITTERS); *p && tw_n < aiTwitters && tw_n < MAX_TWITTERS; p = *comma ? comma + 1 : comma)
		{
			const char *colon = strchr(p, ':');
			comma = strchr(p, ',');
			if (!comma)
				comma = p + strlen(p);
			if (!colon || colon > comma)
				continue;
			tw_id[tw_n] = atoi(p);
			snprintf(tw_name[tw_n], sizeof tw_name[tw_n], "%.*s", (int) (comma - colon - 1), colon + 1);
			tw_n++;
		}
		ret = aiTwitters > 0 ? tw_n : 0;
	}
	unlock(env, cls);
	return ret;
}

JNIEXPORT jint JNICALL Java_com_fenmeto_jni_vsapi_twittersRead(JNIEnv *env, jclass cls, jint aiIndex, jobject aoTwitter)
{
	int ret = -1;
	lock(env, cls);
	if (aiIndex >= 0 && aiIndex < tw_n)
	{
		set_int(env, aoTwitter, "iTwitterID", tw_id[aiIndex]);
		set_str(env, aoTwitter, "sName", tw_name[aiIndex]);
		ret = 0;
	}
	unlock(env, cls);
	return ret;
}

JNIEXPORT jint JNICALL Java_com_fenmeto_jni_vsapi_twittersClose(JNIEnv *env, jclass cls)
{
	lock(env, cls);
	tw_n = 0;
	unlock(env, cls);
	return 0;
}

/* Unbinds the signed-in user's twitter of the type (1 Tencent, 2 Sina): 0, or 501 when not signed in. */
JNIEXPORT jint JNICALL Java_com_fenmeto_jni_vsapi_twittersRelease(JNIEnv *env, jclass cls, jint aiType)
{
	char kept[2048] = "";
	const char *p, *comma = "";
	int ret = 0;
	lock(env, cls);
	if (!*g_home)
		ret = VSAPI_ERR_NETWORK;
	else if (g_user < 0)
		ret = 501;
	else
	{
		/* bound twitters: "type:name,type:name"; the others are kept */
		for (p = fld(&t_users, g_user, U_TWITTERS); *p; p = *comma ? comma + 1 : comma)
		{
			comma = strchr(p, ',');
			if (!comma)
				comma = p + strlen(p);
			if (atoi(p) != aiType)
				snprintf(kept + strlen(kept), sizeof kept - strlen(kept), "%s%.*s", *kept ? "," : "",
					(int) (comma - p), p);
		}
		table_set(&t_users, g_user, U_TWITTERS, kept);
		save(&t_users, "users.txt");
	}
	unlock(env, cls);
	return ret;
}

JNIEXPORT jint JNICALL Java_com_fenmeto_jni_vsapi_signOut(JNIEnv *env, jclass cls)
{
	int ret = 0;
	lock(env, cls);
	if (!*g_home)
		ret = VSAPI_ERR_NETWORK;
	else
	{
		g_user = -1;
		new_session();
		publish(env, cls);
	}
	unlock(env, cls);
	return ret;
}

/* ---------------------------------------------------------------- natives: strings and files */

static int find_string(const char *section, const char *key)
{
	int i;
	for (i = 0; i < t_strings.n; i++)
		if (strcmp(fld(&t_strings, i, G_SECTION), section ? section : "") == 0
			&& strcmp(fld(&t_strings, i, G_KEY), key ? key : "") == 0)
			return i;
	return -1;
}

/* (section or null, key, default) */
JNIEXPORT jstring JNICALL Java_com_fenmeto_jni_vsapi_getString(JNIEnv *env, jclass cls, jstring asSection,
	jstring asKey, jstring asDefault)
{
	char sb[256], kb[256];
	const char *section = jstr(env, asSection, sb, sizeof sb), *key = jstr(env, asKey, kb, sizeof kb);
	jstring ret = asDefault;
	int r;
	lock(env, cls);
	r = find_string(section, key);
	if (r >= 0)
		ret = (*env)->NewStringUTF(env, fld(&t_strings, r, G_VALUE));
	unlock(env, cls);
	return ret;
}

/* (section or null, key, value); a null value removes the key. */
JNIEXPORT jint JNICALL Java_com_fenmeto_jni_vsapi_setString(JNIEnv *env, jclass cls, jstring asSection, jstring asKey,
	jstring asValue)
{
	char sb[256], kb[256], *vb;
	const char *section = jstr(env, asSection, sb, sizeof sb), *key = jstr(env, asKey, kb, sizeof kb), *value;
	jsize vlen = asValue ? (*env)->GetStringUTFLength(env, asValue) : 0;
	int r, ret = 0;
	vb = malloc(vlen + 1);
	value = jstr(env, asValue, vb, vlen + 1);
	lock(env, cls);
	r = find_string(section, key);
	if (!*g_home)
		ret = VSAPI_ERR_NETWORK;
	else
	{
		if (r >= 0 && !value)
			table_del(&t_strings, r);
		else if (value)
		{
			if (r < 0)
			{
				r = table_add(&t_strings, G_VALUE + 1);
				table_set(&t_strings, r, G_SECTION, section);
				table_set(&t_strings, r, G_KEY, key);
			}
			table_set(&t_strings, r, G_VALUE, value);
		}
		save(&t_strings, "strings.txt");
	}
	unlock(env, cls);
	free(vb);
	return ret;
}

/* <home>/cache/files/<key>, the key's bytes other than letters, digits, '.', '-' as %XX */
static void cache_path(char *buf, size_t n, const char *key)
{
	size_t o = (size_t) snprintf(buf, n, "%s/cache/files/", g_home);
	for (; key && *key && o + 4 < n; key++)
	{
		unsigned char c = (unsigned char) *key;
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '-' || c == '.')
			buf[o++] = (char) c;
		else
			o += (size_t) sprintf(buf + o, "%%%02X", c);
	}
	buf[o] = 0;
}

JNIEXPORT jint JNICALL Java_com_fenmeto_jni_vsapi_getFile(JNIEnv *env, jclass cls, jstring asKey, jobject aoData)
{
	char kb[1024], path[4096];
	const char *key = jstr(env, asKey, kb, sizeof kb);
	char *data = NULL;
	long len = 0;
	jfieldID f;
	jbyteArray a;
	int ret = -1;
	lock(env, cls);
	if (!*g_home)
		ret = VSAPI_ERR_NETWORK;
	else if (!empty(key))
	{
		cache_path(path, sizeof path, key);
		data = read_all(path, &len);
	}
	unlock(env, cls);
	if (data && (f = fid(env, aoData, "mData", "[B")))
	{
		a = (*env)->NewByteArray(env, (jsize) len);
		(*env)->SetByteArrayRegion(env, a, 0, (jsize) len, (const jbyte *) data);
		(*env)->SetObjectField(env, aoData, f, a);
		(*env)->DeleteLocalRef(env, a);
		ret = 0;
	}
	free(data);
	return ret;
}

JNIEXPORT jint JNICALL Java_com_fenmeto_jni_vsapi_saveFile(JNIEnv *env, jclass cls, jstring asKey, jobject aoData)
{
	char kb[1024], path[4096];
	const char *key = jstr(env, asKey, kb, sizeof kb);
	jfieldID f = fid(env, aoData, "mData", "[B");
	jbyteArray a = f ? (jbyteArray) (*env)->GetObjectField(env, aoData, f) : NULL;
	jbyte *bytes;
	int ret = -1;
	if (!a || empty(key))
		return -1;
	bytes = (*env)->GetByteArrayElements(env, a, NULL);
	lock(env, cls);
	if (!*g_home)
		ret = VSAPI_ERR_NETWORK;
	else
	{
		cache_path(path, sizeof path, key);
		ret = write_all(path, bytes, (*env)->GetArrayLength(env, a));
	}
	unlock(env, cls);
	(*env)->ReleaseByteArrayElements(env, a, bytes, JNI_ABORT);
	return ret;
}

/* (URL, -, local file, timeout in seconds, seconds a downloaded file stays good) */
JNIEXPORT jint JNICALL Java_com_fenmeto_jni_vsapi_httpGet(JNIEnv *env, jclass cls, jstring asURL, jstring asUnused,
	jstring asLocal, jint aiTimeout, jint aiCacheSeconds)
{
	char ub[4096], lb[4096];
	(void) cls, (void) asUnused;
	return http_get(jstr(env, asURL, ub, sizeof ub), jstr(env, asLocal, lb, sizeof lb), aiTimeout, aiCacheSeconds);
}

/*
 * Keeps a copy of the file under <home>/uploads/<target>/. Target 0 is the signed-in user's
 * portrait (returns 1, 501 when nobody is signed in); else returns the target.
 */
JNIEXPORT jint JNICALL Java_com_fenmeto_jni_vsapi_uploadFile(JNIEnv *env, jclass cls, jint aiFrom, jint aiTo,
	jstring asName, jstring asFile)
{
	char nb[512], fb[4096], dest[4096], url[4200];
	const char *name = jstr(env, asName, nb, sizeof nb), *file = jstr(env, asFile, fb, sizeof fb);
	char *c;
	int r, ret;
	(void) aiFrom;
	lock(env, cls);
	if (!*g_home)
		ret = VSAPI_ERR_NETWORK;
	else if (empty(name) || empty(file))
		ret = -1;
	else if (aiTo == 0 && g_user < 0)
		ret = 501;
	else
	{
		for (c = nb; *c; c++)
			if (*c == '/')
				*c = '_';
		if (aiTo == 0)
			snprintf(dest, sizeof dest, "%s/uploads/portrait/%ld-%s", g_home, fldl(&t_users, g_user, U_ID), name);
		else
			snprintf(dest, sizeof dest, "%s/uploads/%d/%s", g_home, aiTo, name);
		ret = copy_file(file, dest) == 0 ? (aiTo == 0 ? 1 : aiTo) : -1;
		if (ret > 0 && aiTo == 0)
		{
			snprintf(url, sizeof url, "file://%s", dest);
			table_set(&t_users, g_user, U_PORTRAIT, url);
			save(&t_users, "users.txt");
			publish(env, cls);
		}
		else if (ret > 0)
		{
			r = table_add(&t_uploads, L_PATH + 1);
			snprintf(url, sizeof url, "%d", aiTo);
			table_set(&t_uploads, r, L_TO, url);
			snprintf(url, sizeof url, "%ld", g_user >= 0 ? fldl(&t_users, g_user, U_ID) : 0L);
			table_set(&t_uploads, r, L_USER, url);
			table_set(&t_uploads, r, L_NAME, name);
			table_set(&t_uploads, r, L_PATH, dest);
			save(&t_uploads, "uploads.txt");
		}
	}
	unlock(env, cls);
	return ret;
}

/*
 * A new zone sent in by the user, kept for review (it is not listed): (0, 0, -, -, name, address,
 * longitude, latitude, altitude, price, description). Returns its id, 0 without a name.
 */
JNIEXPORT jint JNICALL Java_com_fenmeto_jni_vsapi_contribute(JNIEnv *env, jclass cls, jint aiUnused1, jint aiUnused2,
	jstring asUnused3, jstring asUnused4, jstring asName, jstring asAddress, jlong alLongitude, jlong alLatitude,
	jlong alAltitude, jint aiPrice, jstring asDescription)
{
	char nb[512], ab[1024], db[4096], v[64];
	const char *name = jstr(env, asName, nb, sizeof nb), *address = jstr(env, asAddress, ab, sizeof ab),
		*desc = jstr(env, asDescription, db, sizeof db);
	long zone, content, m;
	int r, ret;
	(void) aiUnused1, (void) aiUnused2, (void) asUnused3, (void) asUnused4;
	lock(env, cls);
	if (!*g_home)
		ret = VSAPI_ERR_NETWORK;
	else if (empty(name))
		ret = 0;
	else
	{
		zone = max_of(&t_zones, Z_ID);
		if ((m = max_of(&t_contrib, K_ZONE)) > zone)
			zone = m;
		content = max_of(&t_contrib, K_CONTENT);
		if ((m = max_of(&t_zones, Z_CONTENT)) > content)
			content = m;
		if ((m = max_of(&t_pois, P_CONTENT)) > content)
			content = m;
		if ((m = max_of(&t_sites, S_CONTENT)) > content)
			content = m;
		if ((m = max_of(&t_contents, T_ID)) > content)
			content = m;
		if ((m = max_of(&t_columns, C_CONTENT)) > content)
			content = m;
		r = table_add(&t_contrib, K_DESC + 1);
		snprintf(v, sizeof v, "%ld", zone + 1);
		table_set(&t_contrib, r, K_ZONE, v);
		snprintf(v, sizeof v, "%ld", content + 1);
		table_set(&t_contrib, r, K_CONTENT, v);
		snprintf(v, sizeof v, "%ld", g_user >= 0 ? fldl(&t_users, g_user, U_ID) : 0L);
		table_set(&t_contrib, r, K_USER, v);
		table_set(&t_contrib, r, K_NAME, name);
		table_set(&t_contrib, r, K_ADDRESS, address);
		snprintf(v, sizeof v, "%lld", (long long) alLongitude);
		table_set(&t_contrib, r, K_LON, v);
		snprintf(v, sizeof v, "%lld", (long long) alLatitude);
		table_set(&t_contrib, r, K_LAT, v);
		snprintf(v, sizeof v, "%lld", (long long) alAltitude);
		table_set(&t_contrib, r, K_ALT, v);
		snprintf(v, sizeof v, "%d", aiPrice);
		table_set(&t_contrib, r, K_PRICE, v);
		table_set(&t_contrib, r, K_DESC, desc);
		save(&t_contrib, "contributions.txt");
		ret = (int) (zone + 1);
	}
	unlock(env, cls);
	return ret;
}
