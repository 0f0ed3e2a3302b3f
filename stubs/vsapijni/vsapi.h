/*
 * Stand-in for the native vsapi client library (libvsapijni) behind com.fenmeto.jni.vsapi:
 * declarations shared by its C files.
 */
#ifndef VSAPI_H
#define VSAPI_H

#define _GNU_SOURCE
#include <stddef.h>

/* Error code the callers show as "network error". */
#define VSAPI_ERR_NETWORK	-7

/* A tab-separated text file held in memory: row[i][j] is field j of row i. */
typedef struct
{
	int n, cap;
	int *nf;
	char ***row;
} Table;

const char *fld(const Table *t, int i, int j);
long fldl(const Table *t, int i, int j);
double fldd(const Table *t, int i, int j);
int table_load(Table *t, const char *path, const char *server);
int table_save(const Table *t, const char *path);
int table_add(Table *t, int nf);
void table_set(Table *t, int i, int j, const char *v);
void table_del(Table *t, int i);
void table_free(Table *t);

int mkdirs(const char *dir);
int mkparents(const char *path);
char *read_all(const char *path, long *len);
int write_all(const char *path, const void *data, long len);
int copy_file(const char *from, const char *to);
void md5_hex(const char *s, char out[33]);
unsigned long random_ulong(void);

int http_get(const char *url, const char *local, int timeout, int cache_seconds);

#endif
