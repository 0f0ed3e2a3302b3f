/*
 * Stand-in for the native vsapi client library (libvsapijni): its storage helpers. Tables are
 * tab-separated text files, one record a line, '#' starting a comment line; in fields,
 * "\t", "\n" and "\\" stand for a tab, a newline and a backslash.
 */
#include "vsapi.h"

#include <errno.h>
#include <fcntl.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>

const char *fld(const Table *t, int i, int j)
{
	if (i < 0 || i >= t->n || j < 0 || j >= t->nf[i])
		return "";
	return t->row[i][j];
}

long fldl(const Table *t, int i, int j)
{
	return strtol(fld(t, i, j), NULL, 10);
}

double fldd(const Table *t, int i, int j)
{
	return strtod(fld(t, i, j), NULL);
}

int table_add(Table *t, int nf)
{
	int j;
	if (t->n == t->cap)
	{
		t->cap = t->cap ? t->cap * 2 : 16;
		t->row = realloc(t->row, t->cap * sizeof *t->row);
		t->nf = realloc(t->nf, t->cap * sizeof *t->nf);
	}
	t->row[t->n] = calloc(nf, sizeof(char *));
	t->nf[t->n] = nf;
	for (j = 0; j < nf; j++)
		t->row[t->n][j] = strdup("");
	return t->n++;
}

void table_set(Table *t, int i, int j, const char *v)
{
	if (j >= t->nf[i])
	{
		int k;
		t->row[i] = realloc(t->row[i], (j + 1) * sizeof(char *));
		for (k = t->nf[i]; k <= j; k++)
			t->row[i][k] = strdup("");
		t->nf[i] = j + 1;
	}
	free(t->row[i][j]);
	t->row[i][j] = strdup(v ? v : "");
}

void table_del(Table *t, int i)
{
	int j;
	for (j = 0; j < t->nf[i]; j++)
		free(t->row[i][j]);
	free(t->row[i]);
	memmove(t->row + i, t->row + i + 1, (t->n - i - 1) * sizeof *t->row);
	memmove(t->nf + i, t->nf + i + 1, (t->n - i - 1) * sizeof *t->nf);
	t->n--;
}

void table_free(Table *t)
{
	while (t->n > 0)
		table_del(t, t->n - 1);
	free(t->row);
	free(t->nf);
	memset(t, 0, sizeof *t);
}

/* Undoes the escapes of one field and puts the server's host:port for "{server}". */
static char *unescape(const char *s, size_t len, const char *server)
{
	size_t slen = server ? strlen(server) : 0, i, o = 0;
	char *out = malloc(len * (slen + 1) + 1);
	for (i = 0; i < len; i++)
	{
		if (s[i] == '\\' && i + 1 < len)
		{
			i++;
			out[o++] = s[i] == 't' ? '\t' : s[i] == 'n' ? '\n' : s[i];
		}
		else if (server && len - i >= 8 && strncmp(s + i, "{server}", 8) == 0)
		{
			memcpy(out + o, server, slen);
			o += slen;
			i += 7;
		}
		else
			out[o++] = s[i];
	}
	out[o] = 0;
	return out;
}

int table_load(Table *t, const char *path, const char *server)
{
	long len;
	char *text = read_all(path, &len), *line, *end;
	table_free(t);
	if (!text)
		return -1;
	for (line = text; line < text + len; line = end + 1)
	{
		char *p, *q;
		int r, j = 0;
		end = memchr(line, '\n', text + len - line);
		if (!end)
			end = text + len;
		if (end > line && end[-1] == '\r')
			end[-1] = 0;
		*end = 0;
		if (line[0] == '#' || line[0] == 0)
			continue;
		r = table_add(t, 0);
		for (p = line;; p = q + 1)
		{
			q = strchr(p, '\t');
			if (!q)
				q = p + strlen(p);
			table_set(t, r, j, "");
			free(t->row[r][j]);
			t->row[r][j++] = unescape(p, q - p, server);
			if (*q == 0)
				break;
		}
	}
	free(text);
	return t->n;
}

int table_save(const Table *t, const char *path)
{
	char tmp[4096];
	FILE *f;
	int i, j;
	const char *c;
	snprintf(tmp, sizeof tmp, "%s.tmp", path);
	if (mkparents(path) != 0 || !(f = fopen(tmp, "w")))
		return -1;
	for (i = 0; i < t->n; i++)
	{
		for (j = 0; j < t->nf[i]; j++)
		{
			if (j)
				fputc('\t', f);
			for (c = t->row[i][j]; *c; c++)
			{
				if (*c == '\t')
					fputs("\\t", f);
				else if (*c == '\n')
					fputs("\\n", f);
				else if (*c == '\\')
					fputs("\\\\", f);
				else
					fputc(*c, f);
			}
		}
		fputc('\n', f);
	}
	if (fclose(f) != 0)
		return -1;
	return rename(tmp, path);
}

int mkdirs(const char *dir)
{
	char buf[4096];
	char *p;
	snprintf(buf, sizeof buf, "%s", dir);
	for (p = buf + 1; *p; p++)
	{
		if (*p == '/')
		{
			*p = 0;
			if (mkdir(buf, 0755) != 0 && errno != EEXIST)
				return -1;
			*p = '/';
		}
	}
	if (mkdir(buf, 0755) != 0 && errno != EEXIST)
		return -1;
	return 0;
}

int mkparents(const char *path)
{
	char buf[4096];
	char *slash;
	snprintf(buf, sizeof buf, "%s", path);
	slash = strrchr(buf, '/');
	if (!slash || slash == buf)
		return 0;
	*slash = 0;
	return mkdirs(buf);
}

char *read_all(const char *path, long *len)
{
	FILE *f = fopen(path, "rb");
	char *buf = NULL;
	long n = 0, cap = 0;
	size_t got;
	if (!f)
		return NULL;
	do
	{
		if (cap - n < 4096)
		{
			cap = cap ? cap * 2 : 8192;
			buf = realloc(buf, cap + 1);
		}
		got = fread(buf + n, 1, cap - n, f);
		n += got;
	} while (got > 0);
	fclose(f);
	buf[n] = 0;
	*len = n;
	return buf;
}

int write_all(const char *path, const void *data, long len)
{
	char tmp[4096];
	FILE *f;
	snprintf(tmp, sizeof tmp, "%s.tmp", path);
	if (mkparents(path) != 0 || !(f = fopen(tmp, "wb")))
		return -1;
	if ((long) fwrite(data, 1, len, f) != len)
	{
		fclose(f);
		remove(tmp);
		return -1;
	}
	if (fclose(f) != 0)
		return -1;
	return rename(tmp, path);
}

int copy_file(const char *from, const char *to)
{
	long len;
	char *data = read_all(from, &len);
	int ret;
	if (!data)
		return -1;
	ret = write_all(to, data, len);
	free(data);
	return ret;
}

unsigned long random_ulong(void)
{
	unsigned long v = 0;
	int fd = open("/dev/urandom", O_RDONLY);
	if (fd < 0 || read(fd, &v, sizeof v) != (ssize_t) sizeof v)
		v = (unsigned long) time(NULL) * 2654435761UL ^ (unsigned long) getpid();
	if (fd >= 0)
		close(fd);
	return v;
}

/* MD5 (RFC 1321) of a NUL-terminated string, as lower-case hex. */
static const unsigned int md5_k[64] = {
	0xd76aa478, 0xe8c7b756, 0x242070db, 0xc1bdceee, 0xf57c0faf, 0x4787c62a, 0xa8304613, 0xfd469501,
	0x698098d8, 0x8b44f7af, 0xffff5bb1, 0x895cd7be, 0x6b901122, 0xfd987193, 0xa679438e, 0x49b40821,
	0xf61e2562, 0xc040b340, 0x265e5a51, 0xe9b6c7aa, 0xd62f105d, 0x02441453, 0xd8a1e681, 0xe7d3fbc8,
	0x21e1cde6, 0xc33707d6, 0xf4d50d87, 0x455a14ed, 0xa9e3e905, 0xfcefa3f8, 0x676f02d9, 0x8d2a4c8a,
	0xfffa3942, 0x8771f681, 0x6d9d6122, 0xfde5380c, 0xa4beea44, 0x4bdecfa9, 0xf6bb4b60, 0xbebfbc70,
	0x289b7ec6, 0xeaa127fa, 0xd4ef3085, 0x04881d05, 0xd9d4d039, 0xe6db99e5, 0x1fa27cf8, 0xc4ac5665,
	0xf4292244, 0x432aff97, 0xab9423a7, 0xfc93a039, 0x655b59c3, 0x8f0ccc92, 0xffeff47d, 0x85845dd1,
	0x6fa87e4f, 0xfe2ce6e0, 0xa3014314, 0x4e0811a1, 0xf7537e82, 0xbd3af235, 0x2ad7d2bb, 0xeb86d391};
static const unsigned char md5_r[64] = {
	7, 12, 17, 22, 7, 12, 17, 22, 7, 12, 17, 22, 7, 12, 17, 22,
	5, 9, 14, 20, 5, 9, 14, 20, 5, 9, 14, 20, 5, 9, 14, 20,
	4, 11, 16, 23, 4, 11, 16, 23, 4, 11, 16, 23, 4, 11, 16, 23,
	6, 10, 15, 21, 6, 10, 15, 21, 6, 10, 15, 21, 6, 10, 15, 21};

void md5_hex(const char *s, char out[33])
{
	unsigned int h[4] = {0x67452301, 0xefcdab89, 0x98badcfe, 0x10325476};
	size_t len = strlen(s), total = ((len + 8) / 64 + 1) * 64, off;
	unsigned char *msg = calloc(total, 1);
	unsigned long long bits = (unsigned long long) len * 8;
	int i;
	memcpy(msg, s, len);
	msg[len] = 0x80;
	for (i = 0; i < 8; i++)
		msg[total - 8 + i] = (unsigned char) (bits >> (8 * i));
	for (off = 0; off < total; off += 64)
	{
		unsigned int w[16], a = h[0], b = h[1], c = h[2], d = h[3], f, g, tmp;
		for (i = 0; i < 16; i++)
			w[i] = msg[off + i * 4] | msg[off + i * 4 + 1] << 8 | msg[off + i * 4 + 2] << 16
				| (unsigned int) msg[off + i * 4 + 3] << 24;
		for (i = 0; i < 64; i++)
		{
			if (i < 16)
				f = (b & c) | (~b & d), g = i;
			else if (i < 32)
				f = (d & b) | (~d & c), g = (5 * i + 1) % 16;
			else if (i < 48)
				f = b ^ c ^ d, g = (3 * i + 5) % 16;
			else
				f = c ^ (b | ~d), g = (7 * i) % 16;
			tmp = d;
			d = c;
			c = b;
			f += a + md5_k[i] + w[g];
			b += f << md5_r[i] | f >> (32 - md5_r[i]);
			a = tmp;
		}
		h[0] += a, h[1] += b, h[2] += c, h[3] += d;
	}
	free(msg);
	for (i = 0; i < 16; i++)
		sprintf(out + i * 2, "%02x", (h[i / 4] >> (8 * (i % 4))) & 0xff);
	out[32] = 0;
}
