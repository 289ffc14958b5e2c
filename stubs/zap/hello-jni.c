/*
 * Stand-in for the SpeedFlex speed-test engine: the native library "hello-jni" that
 * com.cydebex.speedflex.MeterActivity loads. It is not the vendor's engine, only a small portable
 * C implementation of what the Java side calls, doing a real throughput run over the network.
 *
 *   zapd()       responder: listens on TCP port 18301 of 127.0.0.1 and serves test sessions.
 *   zap(8 args)  client: "-d<client ip>" "-s<server ip>" "-X<seconds>" <readings file> "-R" (uplink:
 *                this side sends; otherwise downlink: the server sends) "-t" (TCP; otherwise UDP)
 *                <error file> "-D<output file>, 0,0". It connects to the zapd at the server address,
 *                offers up to RATE_MBPS and measures what arrives in each second (UDP also counts
 *                the datagrams lost). Blocks until the run ends.
 *   cancelZAP()  ends a running zap().
 *   register()   keeps the object whose onReceiveThroughput(double[]), onZAPExit() and
 *                onErrorOccur(int) are called when a run ends (onErrorOccur also for a cancel).
 *
 * Files: readings `<Mbps>$<loss %>#` per second, emptied as a run starts and rewritten as each
 * second completes; errors: the error message (empty after a clean run); output: a header line, one
 * "Second n: a-b s > <Mbps>Mbps | <loss>%" line per second, a blank line, then a summary.
 */
#include <jni.h>

#include <arpa/inet.h>
#include <errno.h>
#include <fcntl.h>
#include <netinet/in.h>
#include <poll.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <time.h>
#include <unistd.h>

#ifndef MSG_NOSIGNAL
#define MSG_NOSIGNAL 0
#endif

#define ZAPD_PORT 18301
#define RATE_MBPS 100.0
#define CHUNK 16384
#define DGRAM 1200
#define MAX_SECS 3600

enum { ERR_ARGS = 1, ERR_CONNECT = 2, ERR_IO = 3, ERR_CANCELLED = 4 };

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int zapd_started;
static volatile int cancelled;
static int active_fd = -1;
static jobject listener;

static double now(void) {
	struct timespec ts;
	clock_gettime(CLOCK_MONOTONIC, &ts);
	return ts.tv_sec + ts.tv_nsec / 1e9;
}

static void nap_ms(int ms) {
	struct timespec ts = { 0, ms * 1000000L };
	nanosleep(&ts, NULL);
}

static double allowed_bytes(double seconds) {
	return seconds * RATE_MBPS * 1e6 / 8;
}

static int write_all(int fd, const void *data, size_t len) {
	const char *p = data;
	while (len > 0) {
		ssize_t n = send(fd, p, len, MSG_NOSIGNAL);
		if (n < 0 && errno == EINTR) continue;
		if (n <= 0) return -1;
		p += n;
		len -= (size_t) n;
	}
	return 0;
}

static int write_line(int fd, const char *line) {
	return write_all(fd, line, strlen(line));
}

/* One '\n'-terminated line, read byte by byte so no data after it is consumed. 0 on EOF/error. */
static int read_line(int fd, char *buf, size_t size) {
	size_t n = 0;
	for (;;) {
		char c;
		ssize_t r = recv(fd, &c, 1, 0);
		if (r < 0 && errno == EINTR) continue;
		if (r <= 0) return 0;
		if (c == '\n') break;
		if (n + 1 < size) buf[n++] = c;
	}
	buf[n] = 0;
	return 1;
}

static void put32(unsigned char *p, uint32_t v) {
	v = htonl(v);
	memcpy(p, &v, 4);
}

static uint32_t get32(const unsigned char *p) {
	uint32_t v;
	memcpy(&v, p, 4);
	return ntohl(v);
}

/* Decimal text with two places, independent of the C locale. */
static const char *fmt2(double v, char *buf) {
	long long c = (long long) (v * 100 + 0.5);
	if (c < 0) c = 0;
	sprintf(buf, "%lld.%02lld", c / 100, c % 100);
	return buf;
}

/* ---------------------------------------------------------------- responder (zapd) */

static int udp_socket(void) {
	int u = socket(AF_INET, SOCK_DGRAM, 0), size = 1 << 20;
	if (u >= 0) setsockopt(u, SOL_SOCKET, SO_RCVBUF, &size, sizeof size);
	return u;
}

static void serve_tcp_down(int c, int secs) {
	char buf[CHUNK];
	double t0 = now(), sent = 0, t;
	memset(buf, 'z', sizeof buf);
	while ((t = now() - t0) < secs) {
		double room = allowed_bytes(t) - sent;
		if (room >= 1) {
			size_t n = room < CHUNK ? (size_t) room : CHUNK;
			if (write_all(c, buf, n) < 0) return;
			sent += n;
		} else {
			nap_ms(1);
		}
	}
}

static void serve_tcp_up(int c) {
	char buf[CHUNK], line[64];
	long long total = 0;
	ssize_t n;
	while ((n = recv(c, buf, sizeof buf, 0)) > 0 || (n < 0 && errno == EINTR))
		if (n > 0) total += n;
	snprintf(line, sizeof line, "RECV %lld\n", total);
	write_line(c, line);
}

static void serve_udp_down(int c, int secs, int port) {
	struct sockaddr_in peer;
	socklen_t len = sizeof peer;
	unsigned char pkt[DGRAM];
	double t0, sent_bytes = 0, t;
	long sent_k = 0;
	uint32_t seq = 0;
	int k = 0, u;
	if (getpeername(c, (struct sockaddr *) &peer, &len) < 0) return;
	peer.sin_port = htons((uint16_t) port);
	if ((u = socket(AF_INET, SOCK_DGRAM, 0)) < 0) return;
	memset(pkt, 'z', sizeof pkt);
	t0 = now();
	while (k < secs) {
		t = now() - t0;
		if (t >= k + 1) {
			char line[64];
			snprintf(line, sizeof line, "I %d %ld\n", k, sent_k);
			if (write_line(c, line) < 0) break;
			k++;
			sent_k = 0;
		} else if (sent_bytes + DGRAM <= allowed_bytes(t)) {
			put32(pkt, (uint32_t) k);
			put32(pkt + 4, seq++);
			if (sendto(u, pkt, DGRAM, 0, (struct sockaddr *) &peer, sizeof peer) == DGRAM) sent_k++;
			sent_bytes += DGRAM;
		} else {
			nap_ms(1);
		}
	}
	close(u);
}

static void drain_udp(int u, long long *bytes, long *packets, int secs) {
	unsigned char pkt[DGRAM + 16];
	ssize_t n;
	while ((n = recv(u, pkt, sizeof pkt, MSG_DONTWAIT)) >= 8) {
		uint32_t k = get32(pkt);
		if (k < (uint32_t) secs) {
			bytes[k] += n;
			packets[k]++;
		}
	}
}

static void serve_udp_up(int c, int secs) {
	struct sockaddr_in addr;
	socklen_t len = sizeof addr;
	long long *bytes = calloc((size_t) secs, sizeof *bytes);
	long *packets = calloc((size_t) secs, sizeof *packets);
	char line[64];
	int u = udp_socket();
	memset(&addr, 0, sizeof addr);
	addr.sin_family = AF_INET;
	addr.sin_addr.s_addr = htonl(INADDR_ANY);
	if (u >= 0 && bytes && packets && bind(u, (struct sockaddr *) &addr, sizeof addr) == 0
			&& getsockname(u, (struct sockaddr *) &addr, &len) == 0) {
		snprintf(line, sizeof line, "PORT %d\n", ntohs(addr.sin_port));
		if (write_line(c, line) == 0) {
			struct pollfd fds[2] = { { c, POLLIN, 0 }, { u, POLLIN, 0 } };
			while (poll(fds, 2, 10000) > 0) {
				int k;
				long n;
				drain_udp(u, bytes, packets, secs);
				if (!(fds[0].revents & (POLLIN | POLLHUP | POLLERR))) continue;
				if (!read_line(c, line, sizeof line) || strcmp(line, "END") == 0) break;
				if (sscanf(line, "I %d %ld", &k, &n) == 2 && k >= 0 && k < secs) {
					drain_udp(u, bytes, packets, secs);
					snprintf(line, sizeof line, "R %d %ld\n", k, packets[k]);
					if (write_line(c, line) < 0) break;
				}
			}
		}
	}
	if (u >= 0) close(u);
	free(bytes);
	free(packets);
}

static void *serve(void *arg) {
	int c = (int) (intptr_t) arg, secs = 0, port = 0;
	char req[128], proto[8], dir[8];
	if (read_line(c, req, sizeof req)
			&& sscanf(req, "ZAP %7s %7s %d %d", proto, dir, &secs, &port) == 4
			&& secs > 0 && secs <= MAX_SECS) {
		int tcp = strcmp(proto, "tcp") == 0, up = strcmp(dir, "up") == 0;
		if (tcp && !up) serve_tcp_down(c, secs);
		else if (tcp) serve_tcp_up(c);
		else if (!up) serve_udp_down(c, secs, port);
		else serve_udp_up(c, secs);
	}
	close(c);
	return NULL;
}

JNIEXPORT void JNICALL Java_com_cydebex_speedflex_MeterActivity_zapd(JNIEnv *env, jclass cls) {
	struct sockaddr_in addr;
	int one = 1, ls;
	pthread_mutex_lock(&lock);
	if (zapd_started) {
		pthread_mutex_unlock(&lock);
		return;
	}
	zapd_started = 1;
	pthread_mutex_unlock(&lock);

	ls = socket(AF_INET, SOCK_STREAM, 0);
	setsockopt(ls, SOL_SOCKET, SO_REUSEADDR, &one, sizeof one);
#ifdef SO_REUSEPORT
	/* several processes on one machine may each run a responder on the same port */
	setsockopt(ls, SOL_SOCKET, SO_REUSEPORT, &one, sizeof one);
#endif
	memset(&addr, 0, sizeof addr);
	addr.sin_family = AF_INET;
	addr.sin_addr.s_addr = htonl(INADDR_LOOPBACK);
	addr.sin_port = htons(ZAPD_PORT);
	if (ls < 0 || bind(ls, (struct sockaddr *) &addr, sizeof addr) < 0 || listen(ls, 16) < 0) {
		fprintf(stderr, "zapd: cannot listen on port %d: %s\n", ZAPD_PORT, strerror(errno));
		if (ls >= 0) close(ls);
		pthread_mutex_lock(&lock);
		zapd_started = 0;
		pthread_mutex_unlock(&lock);
		return;
	}
	for (;;) {
		pthread_t thread;
		int c = accept(ls, NULL, NULL);
		if (c < 0) {
			if (errno == EINTR || errno == ECONNABORTED) continue;
			break;
		}
		if (pthread_create(&thread, NULL, serve, (void *) (intptr_t) c) == 0) pthread_detach(thread);
		else close(c);
	}
	close(ls);
}

/* ---------------------------------------------------------------- client (zap) */

struct run {
	int tcp, up, secs, count, error;
	char server[64], client[64], message[160];
	const char *readings;
	double *mbps, *loss;
	long long server_received;
};

static void fail(struct run *r, int code, const char *message) {
	if (r->error) return;
	r->error = code;
	snprintf(r->message, sizeof r->message, "%s", message);
}

static void write_readings(struct run *r) {
	char a[32], b[32];
	int i;
	FILE *f = fopen(r->readings, "w");
	if (!f) return;
	for (i = 0; i < r->count; i++) fprintf(f, "%s$%s#", fmt2(r->mbps[i], a), fmt2(r->loss[i], b));
	fclose(f);
}

static void add_record(struct run *r, double mbps, double loss) {
	if (r->count >= r->secs) return;
	r->mbps[r->count] = mbps;
	r->loss[r->count] = loss < 0 ? 0 : loss;
	r->count++;
	write_readings(r);
}

static void set_active(int fd) {
	pthread_mutex_lock(&lock);
	active_fd = fd;
	pthread_mutex_unlock(&lock);
}

static int connect_server(struct run *r) {
	struct sockaddr_in addr;
	struct pollfd p;
	int s, err = 0;
	socklen_t len = sizeof err;
	memset(&addr, 0, sizeof addr);
	addr.sin_family = AF_INET;
	addr.sin_port = htons(ZAPD_PORT);
	if (inet_pton(AF_INET, r->server, &addr.sin_addr) != 1) {
		fail(r, ERR_ARGS, "Invalid server address");
		return -1;
	}
	if ((s = socket(AF_INET, SOCK_STREAM, 0)) < 0) {
		fail(r, ERR_IO, strerror(errno));
		return -1;
	}
	fcntl(s, F_SETFL, fcntl(s, F_GETFL) | O_NONBLOCK);
	if (connect(s, (struct sockaddr *) &addr, sizeof addr) < 0 && errno != EINPROGRESS) err = errno;
	p.fd = s;
	p.events = POLLOUT;
	if (!err && poll(&p, 1, 5000) != 1) err = ETIMEDOUT;
	if (!err) getsockopt(s, SOL_SOCKET, SO_ERROR, &err, &len);
	if (err) {
		char message[160];
		snprintf(message, sizeof message, "Cannot reach %s: %s", r->server, strerror(err));
		fail(r, ERR_CONNECT, message);
		close(s);
		return -1;
	}
	fcntl(s, F_SETFL, fcntl(s, F_GETFL) & ~O_NONBLOCK);
	set_active(s);
	return s;
}

static void tcp_down(struct run *r, int s) {
	long long *bytes = calloc((size_t) r->secs, sizeof *bytes);
	char buf[CHUNK], req[64];
	double t0 = now(), t;
	int done = 0;
	snprintf(req, sizeof req, "ZAP tcp down %d 0\n", r->secs);
	if (!bytes || write_line(s, req) < 0) {
		fail(r, ERR_IO, "Cannot start the test");
		free(bytes);
		return;
	}
	while (!cancelled) {
		struct pollfd p = { s, POLLIN, 0 };
		int ready = poll(&p, 1, 200);
		t = now() - t0;
		while (done < r->secs - 1 && t >= done + 1) add_record(r, bytes[done++] * 8 / 1e6, 0);
		if (ready > 0) {
			ssize_t n = recv(s, buf, sizeof buf, 0);
			int k = (int) t;
			if (n == 0) break;
			if (n < 0) {
				if (errno == EINTR) continue;
				fail(r, ERR_IO, strerror(errno));
				break;
			}
			bytes[k < r->secs ? k : r->secs - 1] += n;
		} else if (t > r->secs + 10) {
			fail(r, ERR_IO, "The server stopped answering");
			break;
		}
	}
	if (!cancelled && !r->error)
		while (done < r->secs) add_record(r, bytes[done++] * 8 / 1e6, 0);
	free(bytes);
}

static void tcp_up(struct run *r, int s) {
	char buf[CHUNK], req[64];
	double t0, sent = 0, t;
	long long sent_k = 0;
	int k = 0;
	memset(buf, 'z', sizeof buf);
	snprintf(req, sizeof req, "ZAP tcp up %d 0\n", r->secs);
	if (write_line(s, req) < 0) {
		fail(r, ERR_IO, "Cannot start the test");
		return;
	}
	t0 = now();
	while (k < r->secs && !cancelled) {
		t = now() - t0;
		if (t >= k + 1) {
			add_record(r, sent_k * 8 / 1e6, 0);
			k++;
			sent_k = 0;
		} else if (allowed_bytes(t) - sent >= 1) {
			double room = allowed_bytes(t) - sent;
			size_t n = room < CHUNK ? (size_t) room : CHUNK;
			if (write_all(s, buf, n) < 0) {
				fail(r, ERR_IO, "The server closed the connection");
				return;
			}
			sent += n;
			sent_k += (long long) n;
		} else {
			nap_ms(1);
		}
	}
	if (cancelled) return;
	shutdown(s, SHUT_WR);
	if (read_line(s, req, sizeof req)) sscanf(req, "RECV %lld", &r->server_received);
}

static void udp_down(struct run *r, int s) {
	struct sockaddr_in addr;
	socklen_t len = sizeof addr;
	long long *bytes = calloc((size_t) r->secs, sizeof *bytes);
	long *packets = calloc((size_t) r->secs, sizeof *packets);
	char line[64];
	double last = now();
	int u = udp_socket();
	memset(&addr, 0, sizeof addr);
	addr.sin_family = AF_INET;
	if (u < 0 || !bytes || !packets || bind(u, (struct sockaddr *) &addr, sizeof addr) < 0
			|| getsockname(u, (struct sockaddr *) &addr, &len) < 0) {
		fail(r, ERR_IO, "Cannot open a UDP socket");
	} else {
		snprintf(line, sizeof line, "ZAP udp down %d %d\n", r->secs, ntohs(addr.sin_port));
		if (write_line(s, line) < 0) fail(r, ERR_IO, "Cannot start the test");
	}
	while (!r->error && !cancelled && r->count < r->secs) {
		struct pollfd fds[2] = { { s, POLLIN, 0 }, { u, POLLIN, 0 } };
		int k;
		long sent;
		if (poll(fds, 2, 200) > 0) last = now();
		else if (now() - last > 10) fail(r, ERR_IO, "The server stopped answering");
		drain_udp(u, bytes, packets, r->secs);
		if (!(fds[0].revents & (POLLIN | POLLHUP | POLLERR))) continue;
		if (!read_line(s, line, sizeof line)) {
			if (!cancelled) fail(r, ERR_IO, "The server closed the connection");
			break;
		}
		if (sscanf(line, "I %d %ld", &k, &sent) == 2 && k == r->count) {
			drain_udp(u, bytes, packets, r->secs);
			add_record(r, bytes[k] * 8 / 1e6, sent > 0 ? (sent - packets[k]) * 100.0 / sent : 0);
		}
	}
	if (u >= 0) close(u);
	free(bytes);
	free(packets);
}

static void udp_reply(struct run *r, const char *line, const long *sent) {
	int k;
	long got;
	if (sscanf(line, "R %d %ld", &k, &got) == 2 && k == r->count)
		add_record(r, got * (double) DGRAM * 8 / 1e6, sent[k] > 0 ? (sent[k] - got) * 100.0 / sent[k] : 0);
}

static void udp_up(struct run *r, int s) {
	struct sockaddr_in addr;
	long *sent = calloc((size_t) r->secs, sizeof *sent);
	unsigned char pkt[DGRAM];
	char line[64];
	double t0, sent_bytes = 0, t;
	uint32_t seq = 0;
	int k = 0, port = 0, u = -1;
	snprintf(line, sizeof line, "ZAP udp up %d 0\n", r->secs);
	if (!sent || write_line(s, line) < 0 || !read_line(s, line, sizeof line)
			|| sscanf(line, "PORT %d", &port) != 1 || (u = udp_socket()) < 0) {
		if (!cancelled) fail(r, ERR_IO, "Cannot start the test");
		if (u >= 0) close(u);
		free(sent);
		return;
	}
	memset(&addr, 0, sizeof addr);
	addr.sin_family = AF_INET;
	addr.sin_port = htons((uint16_t) port);
	inet_pton(AF_INET, r->server, &addr.sin_addr);
	memset(pkt, 'z', sizeof pkt);
	t0 = now();
	while (k < r->secs && !cancelled && !r->error) {
		t = now() - t0;
		if (t >= k + 1) {
			snprintf(line, sizeof line, "I %d %ld\n", k, sent[k]);
			if (write_line(s, line) < 0) fail(r, ERR_IO, "The server closed the connection");
			k++;
		} else if (sent_bytes + DGRAM <= allowed_bytes(t)) {
			put32(pkt, (uint32_t) k);
			put32(pkt + 4, seq++);
			if (sendto(u, pkt, DGRAM, 0, (struct sockaddr *) &addr, sizeof addr) == DGRAM) sent[k]++;
			sent_bytes += DGRAM;
		} else {
			struct pollfd p = { s, POLLIN, 0 };
			if (poll(&p, 1, 1) > 0) {
				if (!read_line(s, line, sizeof line)) break;
				udp_reply(r, line, sent);
			}
		}
	}
	if (!cancelled && !r->error && write_line(s, "END\n") == 0) {
		struct pollfd p = { s, POLLIN, 0 };
		while (r->count < r->secs && !cancelled && poll(&p, 1, 5000) > 0 && read_line(s, line, sizeof line))
			udp_reply(r, line, sent);
	}
	close(u);
	free(sent);
}

static void write_output(struct run *r, const char *path) {
	char a[32], b[32];
	double sum = 0, sum_loss = 0;
	int i;
	FILE *f = fopen(path, "w");
	if (!f) return;
	fprintf(f, "SpeedFlex engine stand-in: %s %s, server %s, client %s, %d s\n", r->tcp ? "TCP" : "UDP",
			r->up ? "uplink" : "downlink", r->server, r->client, r->secs);
	for (i = 0; i < r->count; i++) {
		fprintf(f, "Second %d: %d-%d s > %sMbps | %s%%\n", i + 1, i, i + 1, fmt2(r->mbps[i], a),
				fmt2(r->loss[i], b));
		sum += r->mbps[i];
		sum_loss += r->loss[i];
	}
	fprintf(f, "\n");
	if (r->count > 0)
		fprintf(f, "Average: %sMbps, loss %s%%\n", fmt2(sum / r->count, a), fmt2(sum_loss / r->count, b));
	if (r->tcp && r->up && r->server_received > 0)
		fprintf(f, "Server received: %lld bytes\n", r->server_received);
	if (r->error) fprintf(f, "Error: %s\n", r->message);
	fclose(f);
}

static jobject listener_ref(JNIEnv *env) {
	jobject l;
	pthread_mutex_lock(&lock);
	l = listener ? (*env)->NewLocalRef(env, listener) : NULL;
	pthread_mutex_unlock(&lock);
	return l;
}

static void report(JNIEnv *env, struct run *r) {
	jobject l = listener_ref(env);
	jclass cls;
	jmethodID m;
	if (!l) return;
	cls = (*env)->GetObjectClass(env, l);
	if (r->count > 0) {
		if ((m = (*env)->GetMethodID(env, cls, "onReceiveThroughput", "([D)V")) != NULL) {
			jdoubleArray values = (*env)->NewDoubleArray(env, r->count);
			(*env)->SetDoubleArrayRegion(env, values, 0, r->count, r->mbps);
			(*env)->CallVoidMethod(env, l, m, values);
			if ((*env)->ExceptionCheck(env)) return;
		} else {
			(*env)->ExceptionClear(env);
		}
	}
	if (r->error) {
		m = (*env)->GetMethodID(env, cls, "onErrorOccur", "(I)V");
		if (m) (*env)->CallVoidMethod(env, l, m, (jint) r->error);
	} else {
		m = (*env)->GetMethodID(env, cls, "onZAPExit", "()V");
		if (m) (*env)->CallVoidMethod(env, l, m);
	}
}

JNIEXPORT void JNICALL Java_com_cydebex_speedflex_MeterActivity_register(JNIEnv *env, jobject self) {
	pthread_mutex_lock(&lock);
	if (listener) (*env)->DeleteGlobalRef(env, listener);
	listener = (*env)->NewGlobalRef(env, self);
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_cydebex_speedflex_MeterActivity_cancelZAP(JNIEnv *env, jclass cls) {
	pthread_mutex_lock(&lock);
	cancelled = 1;
	if (active_fd >= 0) shutdown(active_fd, SHUT_RDWR);
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_cydebex_speedflex_MeterActivity_zap(JNIEnv *env, jclass cls, jstring a1,
		jstring a2, jstring a3, jstring a4, jstring a5, jstring a6, jstring a7, jstring a8) {
	jstring args[8] = { a1, a2, a3, a4, a5, a6, a7, a8 };
	char files[2][1024] = { "", "" }, output[1024] = "";
	struct run r;
	FILE *f;
	int i, nfiles = 0, s;

	memset(&r, 0, sizeof r);
	cancelled = 0;
	for (i = 0; i < 8; i++) {
		const char *v;
		if (!args[i] || !(v = (*env)->GetStringUTFChars(env, args[i], NULL))) continue;
		if (strncmp(v, "-d", 2) == 0) snprintf(r.client, sizeof r.client, "%s", v + 2);
		else if (strncmp(v, "-s", 2) == 0) snprintf(r.server, sizeof r.server, "%s", v + 2);
		else if (strncmp(v, "-X", 2) == 0) r.secs = atoi(v + 2);
		else if (strcmp(v, "-R") == 0) r.up = 1;
		else if (strcmp(v, "-t") == 0) r.tcp = 1;
		else if (strncmp(v, "-D", 2) == 0) {
			snprintf(output, sizeof output, "%s", v + 2);
			output[strcspn(output, ",")] = 0;
		} else if (*v && nfiles < 2) snprintf(files[nfiles++], sizeof files[0], "%s", v);
		(*env)->ReleaseStringUTFChars(env, args[i], v);
	}
	r.readings = files[0];
	if (r.secs <= 0 || r.secs > MAX_SECS || nfiles < 2) {
		fail(&r, ERR_ARGS, "Invalid test settings");
		r.secs = 0;
	}
	if ((f = fopen(files[0], "w")) != NULL) fclose(f);
	if ((f = fopen(files[1], "w")) != NULL) fclose(f);
	r.mbps = calloc((size_t) (r.secs > 0 ? r.secs : 1), sizeof *r.mbps);
	r.loss = calloc((size_t) (r.secs > 0 ? r.secs : 1), sizeof *r.loss);

	if (!r.error && (s = connect_server(&r)) >= 0) {
		if (r.tcp && r.up) tcp_up(&r, s);
		else if (r.tcp) tcp_down(&r, s);
		else if (r.up) udp_up(&r, s);
		else udp_down(&r, s);
		set_active(-1);
		close(s);
	}
	if (cancelled) {
		r.error = 0;
		fail(&r, ERR_CANCELLED, "Test cancelled");
	}

	write_readings(&r);
	if ((f = fopen(files[1], "w")) != NULL) {
		if (r.error) fprintf(f, "%s\n", r.message);
		fclose(f);
	}
	if (*output) write_output(&r, output);
	report(env, &r);
	free(r.mbps);
	free(r.loss);
}
