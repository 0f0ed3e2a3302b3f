/*
 * Stand-in for the native vsapi client library (libvsapijni): its downloads. A plain HTTP/1.0
 * GET to a server on this machine (127.0.0.1 or localhost); any other host fails as a network
 * error.
 */
#include "vsapi.h"

#include <arpa/inet.h>
#include <netinet/in.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/stat.h>
#include <sys/time.h>
#include <time.h>
#include <unistd.h>

/*
 * Downloads url into the file local (its folders are made). A file younger than cache_seconds
 * is kept as it is. Returns 0 when the file is there, the HTTP status when the server refused,
 * VSAPI_ERR_NETWORK when the server could not be reached.
 */
int http_get(const char *url, const char *local, int timeout, int cache_seconds)
{
	char host[256], request[4096];
	const char *p, *path;
	struct sockaddr_in addr;
	struct timeval tv;
	struct stat st;
	char *resp = NULL, *body;
	long n = 0, cap = 0;
	ssize_t got;
	int port = 80, fd, status;
	size_t hlen;

	if (!url || !local)
		return VSAPI_ERR_NETWORK;
	if (cache_seconds > 0 && stat(local, &st) == 0 && time(NULL) - st.st_mtime < cache_seconds)
		return 0;
	if (strncmp(url, "http://", 7) != 0)
		return VSAPI_ERR_NETWORK;
	p = url + 7;
	path = strchr(p, '/');
	if (!path)
		path = p + strlen(p);
	hlen = strcspn(p, ":/");
	if (hlen >= sizeof host)
		return VSAPI_ERR_NETWORK;
	memcpy(host, p, hlen);
	host[hlen] = 0;
	if (p[hlen] == ':')
		port = atoi(p + hlen + 1);
	if (strcmp(host, "127.0.0.1") != 0 && strcmp(host, "localhost") != 0)
		return VSAPI_ERR_NETWORK;

	memset(&addr, 0, sizeof addr);
	addr.sin_family = AF_INET;
	addr.sin_port = htons((unsigned short) port);
	addr.sin_addr.s_addr = htonl(INADDR_LOOPBACK);
	fd = socket(AF_INET, SOCK_STREAM, 0);
	if (fd < 0)
		return VSAPI_ERR_NETWORK;
	tv.tv_sec = timeout > 0 ? timeout : 10;
	tv.tv_usec = 0;
	setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof tv);
	setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &tv, sizeof tv);
	snprintf(request, sizeof request, "GET %s HTTP/1.0\r\nHost: %.*s\r\nConnection: close\r\n\r\n",
		*path ? path : "/", (int) (path - p), p);
	if (connect(fd, (struct sockaddr *) &addr, sizeof addr) != 0
		|| send(fd, request, strlen(request), 0) != (ssize_t) strlen(request))
	{
		close(fd);
		return VSAPI_ERR_NETWORK;
	}
	for (;;)
	{
		if (cap - n < 8192)
		{
			cap = cap ? cap * 2 : 65536;
			resp = realloc(resp, cap + 1);
		}
		got = recv(fd, resp + n, cap - n, 0);
		if (got <= 0)
			break;
		n += got;
	}
	close(fd);
	if (got < 0 || n == 0)
	{
		free(resp);
		return VSAPI_ERR_NETWORK;
	}
	resp[n] = 0;
	body = strstr(resp, "\r\n\r\n");
	if (sscanf(resp, "HTTP/%*d.%*d %d", &status) != 1 || !body)
	{
		free(resp);
		return VSAPI_ERR_NETWORK;
	}
	body += 4;
	if (status == 200)
	{
		status = write_all(local, body, resp + n - body) == 0 ? 0 : -1;
	}
	free(resp);
	return status;
}
