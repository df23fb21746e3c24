#!/usr/bin/env python3
# Stand-in for the web services SMC uses (YouTube, Google images, Leo's Lyrics, OFDb, IMDb, CDDB,
# RSS news feeds, radio stations, SMC's download host), none of which can be reached from here or
# still answer in the form the program reads. SMC reaches it as its HTTP proxy (java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT,
# mplayer through http_proxy=http://127.0.0.1:PORT), so each request names the service's host and path;
# the stand-in answers from its own small catalogue below, filtered by the request's query, in the shape
# of page the program's parsers walk. Images and clips are made here: PNG pictures and WAV tones.
#
#   python3 stubs/web/standin.py [PORT]      (default port 8099)
import hashlib
import math
import os
import re
import struct
import sys
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote_plus, urlsplit

CLIPS = [
    {"id": "sunset01", "title": "Sunset over the harbour", "user": "harbourcam", "date": "March 3, 2009",
     "views": "12,480", "rating": "4.5", "votes": "311", "seconds": 4, "tone": 440},
    {"id": "piano002", "title": "Cat playing the piano", "user": "catlover", "date": "June 21, 2008",
     "views": "1,204,332", "rating": "4.0", "votes": "5021", "seconds": 3, "tone": 523},
    {"id": "rocket03", "title": "Rocket launch countdown", "user": "spacefan", "date": "May 5, 2009",
     "views": "88,017", "rating": "5.0", "votes": "1402", "seconds": 5, "tone": 330},
]

IMAGES = [
    {"name": "sunset-beach", "title": "Sunset at the beach", "w": 640, "h": 480, "colour": (250, 120, 40)},
    {"name": "mountain-lake", "title": "Mountain lake in summer", "w": 800, "h": 600, "colour": (40, 110, 200)},
    {"name": "city-night", "title": "City lights at night", "w": 1024, "h": 768, "colour": (30, 30, 60)},
    {"name": "test-artist", "title": "Test Artist on stage", "w": 320, "h": 240, "colour": (200, 40, 40)},
]

SONGS = [
    {"id": "101", "artist": "Test Artist", "title": "Test Song",
     "lyrics": ["This is the song the tests can sing", "A line for you and a line for me", "And the last line ends the thing"]},
    {"id": "102", "artist": "The Placeholders", "title": "Lorem Ipsum Blues",
     "lyrics": ["Lorem ipsum all night long", "Dolor sit amet in my song"]},
    {"id": "103", "artist": "Harbour Lights", "title": "Sunset Waltz",
     "lyrics": ["Turn around the harbour light", "Waltz with me into the night"]},
]

ALBUMS = [
    {"id": "2001", "artist": "Test Artist", "album": "Songs for Testing", "year": "2008", "label": "Stand-in Records",
     "tracks": ["Test Song", "Another Test", "Last Assertion"]},
    {"id": "2002", "artist": "The Placeholders", "album": "Lorem Ipsum", "year": "1999", "label": "Dummy Music",
     "tracks": ["Lorem Ipsum Blues", "Dolor", "Sit Amet"]},
    {"id": "2003", "artist": "Harbour Lights", "album": "Harbour Nights", "year": "2005", "label": "Quay Sounds",
     "tracks": ["Sunset Waltz", "Test Song", "Low Tide"]},
]

FILMS = [
    {"id": "0017136", "title": "Metropolis", "year": "1927", "rating": "8.3", "votes": "150210",
     "genres": ["Drama", "Sci-Fi"], "countries": ["Germany"], "actors": ["Brigitte Helm", "Alfred Abel"],
     "summary": "In a city of the future the son of its master falls for a woman of the workers below.",
     "synopsis": "Freder sees the machines under the city and the workers who serve them. A robot made in the likeness of Maria stirs the workers up, the city floods, and the head and the hands are joined by the heart."},
    {"id": "0013442", "title": "Nosferatu", "year": "1922", "rating": "7.9", "votes": "95012",
     "genres": ["Fantasy", "Horror"], "countries": ["Germany"], "actors": ["Max Schreck", "Greta Schroeder"],
     "summary": "An estate agent travels to the castle of a count who wants a house in his town.",
     "synopsis": "Hutter sells the count a house opposite his own. The count sails to the town and brings a plague with him, until Ellen keeps him past the dawn."},
    {"id": "0017925", "title": "The General", "year": "1926", "rating": "8.1", "votes": "91034",
     "genres": ["Action", "Comedy"], "countries": ["USA"], "actors": ["Buster Keaton", "Marion Mack"],
     "summary": "A train engineer chases the men who stole his locomotive.",
     "synopsis": "Johnnie follows his engine on foot, by handcar and by another train, takes it back behind the lines and warns the army in time."},
]

NEWS = {
    "world": [
        {"title": "Harbour opens new ferry line", "category": "World", "date": "Thu, 10 Dec 2026 09:00:00 GMT",
         "description": "The new ferry links both sides of the bay every twenty minutes from the spring on, the harbour office said today."},
        {"title": "Mountain road closed for the winter", "category": "World", "date": "Wed, 09 Dec 2026 17:30:00 GMT",
         "description": "Snow has closed the pass road until April; the valley towns can be reached by train."},
    ],
    "science": [
        {"title": "Rocket test ends in a clean landing", "category": "Science", "date": "Tue, 08 Dec 2026 12:00:00 GMT",
         "description": "The test vehicle rose to two kilometres and set down again on its pad."},
    ],
}


def words(query):
    return [w for w in re.split(r"[\s+]+", unquote_plus(query or "").lower()) if w]


def matches(query, *texts):
    """an item matches when every word of the query stands in one of its texts"""
    hay = " ".join(texts).lower()
    ws = words(query)
    return bool(ws) and all(w in hay for w in ws)


def token(clip_id):
    return hashlib.sha1(("smc-standin-" + clip_id).encode()).hexdigest()[:16]


def esc(s):
    return s.replace("&", "&#38;").replace("<", "&#60;").replace(">", "&#62;").replace('"', "&quot;")


def png(w, h, colour):
    """a picture in one colour with a lighter band across it"""
    r, g, b = colour
    light = bytes((min(255, r + 80), min(255, g + 80), min(255, b + 80)))
    rows = b"".join(b"\0" + (light if h // 3 <= y < 2 * h // 3 else bytes(colour)) * w for y in range(h))

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))


def wav(seconds, tone):
    rate = 8000
    frames = b"".join(struct.pack("<h", int(8000 * math.sin(2 * math.pi * tone * i / rate))) for i in range(rate * seconds))
    return (b"RIFF" + struct.pack("<I", 36 + len(frames)) + b"WAVEfmt " + struct.pack("<IHHIIHH", 16, 1, 1, rate, rate * 2, 2, 16)
            + b"data" + struct.pack("<I", len(frames)) + frames)


def page(title, body):
    return "<html>\n<head>\n<title>%s</title>\n</head>\n<body>\n%s\n</body>\n</html>\n" % (esc(title), body)


# ---- YouTube ----
def youtube(path, q):
    if path == "/results":
        query = q.get("search_query", [""])[0]
        found = [c for c in CLIPS if matches(query, c["title"], c["user"])]
        entries = "\n".join(
            '<div class="video-entry">\n<div class="v90WrapperOuter">\n'
            '<img title="%s" thumb="http://www.youtube.com/thumb/%s.png" src="http://www.youtube.com/thumb/%s.png">\n'
            '<div class="video-time">0:%02d</div>\n</div>\n'
            '<div class="video-main-content">\n<div class="video-title">\n<div class="video-long-title">\n'
            '<a id="video-short-title-%s" href="/watch?v=%s" rel="nofollow">%s</a>\n'
            '</div>\n</div>\n</div>\n</div>' % (esc(c["title"]), c["id"], c["id"], c["seconds"], c["id"], c["id"], esc(c["title"]))
            for c in found)
        return 200, "text/html", page("YouTube - " + unquote_plus(query), entries)
    if path.startswith("/thumb/"):
        c = clip(path[7:-4])
        return (200, "image/png", png(120, 90, (c["tone"] % 256, 80, 160))) if c else None
    if path == "/watch":
        c = clip(q.get("v", [""])[0])
        if not c:
            return None
        body = ('<script type="text/javascript">\nvar swfArgs = {"video_id": "%s", "t": "%s", "hl": "en"};\n</script>\n'
                '<div id="watch-ratings-views">\n<div id="ratingWrapper">\n<div id="defaultRatingMessage">\n'
                '<button class="master-sprite ratingL ratingL-%s" title="%s" />\n</div>\n'
                '<span class="smallText">%s ratings</span>\n</div>\n'
                '<span id="watch-view-count">%s</span>\n</div>\n'
                '<div id="watch-channel-stats">\n<a href="/user/%s">%s</a>\n'
                '<span class="watch-video-added post-date">%s</span>\n</div>'
                % (c["id"], token(c["id"]), c["rating"], c["rating"], c["votes"], c["views"], c["user"], c["user"], c["date"]))
        return 200, "text/html", page("YouTube - " + c["title"], body)
    if path == "/get_video.php":
        c = clip(q.get("video_id", [""])[0])
        if not c or q.get("t", [""])[0] != token(c["id"]):
            return None
        return 200, "audio/x-wav", wav(c["seconds"], c["tone"])
    return None


def clip(clip_id):
    return next((c for c in CLIPS if c["id"] == clip_id), None)


# ---- Google images ----
def google(path, q):
    if path == "/images":
        query = q.get("q", [""])[0]
        cells = []
        for i in IMAGES:
            if matches(query, i["title"], i["name"]):
                size = len(png(i["w"], i["h"], i["colour"])) // 1024 + 1
                cells.append('<td><a href=/imgres?imgurl=http://images.google.com/img/%s.png&imgrefurl=http://images.google.com/>'
                             '<img src=http://images.google.com/thumb/%s.png width=96 height=72></a><br>%d x %d - %dk&nbsp;-&nbsp;png</td>'
                             % (i["name"], i["name"], i["w"], i["h"], size))
        return 200, "text/html", page(unquote_plus(query) + " - Google Image Search", "<table>\n<tr>\n%s\n</tr>\n</table>" % "\n".join(cells))
    m = re.match(r"^/(img|thumb)/(.+)\.png$", path)
    i = m and next((i for i in IMAGES if i["name"] == m.group(2)), None)
    if i:
        return 200, "image/png", png(i["w"], i["h"], i["colour"]) if m.group(1) == "img" else png(96, 72, i["colour"])
    return None


# ---- Leo's Lyrics ----
def leos(path, q):
    if path == "/search.php":
        query = q.get("search", [""])[0]
        rows = "\n".join('<tr>\n<td><a href="/artists/%s.html">%s</a></td>\n<td><a href="/listlyrics.php?hid=%s"><b>%s</b></a></td>\n</tr>'
                         % (s["id"], esc(s["artist"]), s["id"], esc(s["title"]))
                         for s in SONGS if matches(query, s["artist"], s["title"]))
        return 200, "text/html", page("Leo's Lyrics Database - Search", "<table>\n%s\n</table>" % rows)
    if path == "/listlyrics.php":
        s = next((s for s in SONGS if s["id"] == q.get("hid", [""])[0]), None)
        if not s:
            return None
        lines = "\n".join(esc(l) + "<br />" for l in s["lyrics"])
        return 200, "text/html", page(s["artist"] + " - " + s["title"] + " lyrics", '<font face="Trebuchet MS, Verdana, Arial" size=-1>\n%s\n</font>' % lines)
    return None


# ---- OFDb ----
def ofdb(path, q, form):
    if path == "/view.php" and q.get("page") == ["suchergebnis"]:
        query = form.get("SText", "")
        links = "\n".join('<a href="film/%s,%s" onmouseover="Tip(\'<img src=http://www.ofdb.de/thumb/%s.png>\',SHADOW,true)">%s<font size="1"> / %s</font> (%s)</a><br>'
                          % (f["id"], f["title"].replace(" ", "-"), f["id"], esc(f["title"]), esc(f["title"]), f["year"])
                          for f in FILMS if matches(query, f["title"]))
        return 200, "text/html", page("OFDb - Suchergebnis", links)
    m = re.match(r"^/(film|plot|thumb|cover)/(\d+)", path)
    f = m and next((f for f in FILMS if f["id"] == m.group(2)), None)
    if not f:
        return None
    if m.group(1) == "film":
        body = ('<table>\n<tr>\n<td width="1%%"><br><img src="http://www.ofdb.de/cover/%s.png" alt="Cover"></td>\n<td>\n' % f["id"]
                + "\n".join('<a href="view.php?page=genre&Genre=%s">%s</a><br>' % (g, g) for g in f["genres"])
                + "\n" + "\n".join('<a href="view.php?page=blaettern&Kat=Land&Text=%s">%s</a><br>' % (c, c) for c in f["countries"])
                + "\n" + "\n".join('<a href="view.php?page=liste&Name=%s">%s</a><br>' % (a.replace(" ", "+"), a) for a in f["actors"])
                + "\nNote: %s &nbsp;&bull;&nbsp; Stimmen: %s &nbsp;&bull;&nbsp; Platz: 1<br>\n" % (f["rating"], f["votes"])
                + '<a href="plot/%s,1,%s">Inhalt</a>\n</td>\n</tr>\n</table>' % (f["id"], f["title"].replace(" ", "-")))
        return 200, "text/html", page("OFDb - %s (%s)" % (f["title"], f["year"]), body)
    if m.group(1) == "plot":
        body = ('<table>\n<tr>\n<td>\n<p class="Blocksatz"><font face="Arial,Helvetica,sans-serif" size="2">'
                '<b>Eine Inhaltsangabe von standin</b><br><br>%s</font></p>\n</td>\n</tr>\n</table>' % esc(f["summary"]))
        return 200, "text/html", page("OFDb - Inhalt " + f["title"], body)
    return 200, "image/png", png(60 if m.group(1) == "thumb" else 200, 90 if m.group(1) == "thumb" else 300, (90, 80, 60))


# ---- IMDb ----
def imdb(path, q):
    if path == "/find":
        query = q.get("q", [""])[0]
        links = "\n".join('<tr><td><a href="/title/tt%s/">%s (%s)</a></td></tr>' % (f["id"], esc(f["title"]), f["year"])
                          for f in FILMS if matches(query, f["title"]))
        return 200, "text/html", page("IMDb Search", "<table>\n%s\n</table>" % links)
    m = re.match(r"^/(title|poster)/tt(\d+)", path)
    f = m and next((f for f in FILMS if f["id"] == m.group(2)), None)
    if not f:
        return None
    if m.group(1) == "poster":
        return 200, "image/png", png(200, 300, (60, 60, 90))
    body = ('<img id="poster" src="http://www.imdb.com/poster/tt%s.png" alt="Poster">\n' % f["id"]
            + '<span class="rating">%s</span>\n<span class="votes">%s</span>\n' % (f["rating"], f["votes"])
            + "\n".join('<a href="/genre/%s">%s</a>' % (g, g) for g in f["genres"]) + "\n"
            + "\n".join('<a href="/country/%s">%s</a>' % (c.lower(), c) for c in f["countries"]) + "\n"
            + "\n".join('<a href="/name/nm%d/">%s</a>' % (i, a) for i, a in enumerate(f["actors"])) + "\n"
            + '<div class="summary">%s</div>\n<div id="synopsis">%s</div>' % (esc(f["summary"]), esc(f["synopsis"])))
    return 200, "text/html", page("%s (%s) - IMDb" % (f["title"], f["year"]), body)


# ---- CDDB ----
def cddb(path, q):
    if path == "/search":
        kind = q.get("type", ["artist"])[0]
        query = q.get("q", [""])[0]
        rows = "\n".join('<tr class="result"><td class="artist">%s</td><td class="album"><a href="/album/%s">%s</a></td></tr>'
                         % (esc(a["artist"]), a["id"], esc(a["album"]))
                         for a in ALBUMS
                         if (kind == "artist" and matches(query, a["artist"])) or (kind == "album" and matches(query, a["album"]))
                         or (kind == "track" and any(matches(query, t) for t in a["tracks"])))
        return 200, "text/html", page("CDDB search", "<table>\n%s\n</table>" % rows)
    m = re.match(r"^/(album|cover)/(\d+)", path)
    a = m and next((a for a in ALBUMS if a["id"] == m.group(2)), None)
    if not a:
        return None
    if m.group(1) == "cover":
        return 200, "image/png", png(150, 150, (120, 40, 120))
    body = ('<img id="cover" src="http://www.cddb.org/cover/%s.png" alt="Cover">\n<table>\n<tr><td class="year">%s</td>'
            '<td class="label">%s</td></tr>\n</table>\n<ul>\n%s\n</ul>'
            % (a["id"], a["year"], esc(a["label"]), "\n".join("<li>%s</li>" % esc(t) for t in a["tracks"])))
    return 200, "text/html", page(a["artist"] + " / " + a["album"], body)


# ---- RSS news ----
def news(path, q):
    m = re.match(r"^/rss/(\w+)\.xml$", path)
    if m and m.group(1) in NEWS:
        # as real feeds: a self-closing enclosure, and a namespaced element with attributes that has a closing tag
        items = "\n".join("<item>\n<title>%s</title>\n<enclosure url=\"http://news.example/audio/%s%d.mp3\" type=\"audio/mpeg\" length=\"0\" />\n"
                          "<description>%s</description>\n<link>http://news.example/%s/%d.html</link>\n"
                          "<media:content url=\"http://news.example/thumb/%s%d.png\" medium=\"image\">\n<media:title>%s</media:title>\n</media:content>\n"
                          "<pubDate>%s</pubDate>\n<category>%s</category>\n<media:thumbnail url=\"http://news.example/thumb/%s%d.png\" />\n</item>"
                          % (esc(n["title"]), m.group(1), i, esc(n["description"]), m.group(1), i, m.group(1), i, esc(n["title"]),
                             n["date"], n["category"], m.group(1), i)
                          for i, n in enumerate(NEWS[m.group(1)]))
        return 200, "application/rss+xml", ('<?xml version="1.0" encoding="UTF-8"?>\n<rss version="2.0" xmlns:media="http://search.yahoo.com/mrss/">\n'
                                            "<channel>\n<title>Stand-in news: %s</title>\n%s\n</channel>\n</rss>\n" % (m.group(1), items))
    if re.match(r"^/thumb/\w+\.png$", path):
        return 200, "image/png", png(80, 60, (30, 120, 60))
    return None


# ---- radio stations: endless MP3 streams of silent frames, with the ICY titles of the catalogue's songs ----
STATIONS = {"harbour": "Harbour Radio", "placeholder": "Placeholder FM"}
FRAME = b"\xff\xfb\x90\x64" + b"\0" * 413   # MPEG-1 layer III, 128 kbps, 44.1 kHz
METAINT = 8192


def radio(handler, path):
    m = re.match(r"^/stream/(\w+)$", path)
    if not m or m.group(1) not in STATIONS:
        return False
    handler.wfile.write(("HTTP/1.0 200 OK\r\nContent-Type: audio/mpeg\r\nicy-name: %s\r\nicy-metaint: %d\r\n\r\n"
                         % (STATIONS[m.group(1)], METAINT)).encode())
    data = FRAME * 200
    sent, song, last = 0, 0, None
    try:
        for _ in range(2000):   # mplayer reads at its playing speed once its cache is full: about 17 minutes
            chunk = data[sent % len(data):][:METAINT]
            if len(chunk) < METAINT:
                chunk += data[:METAINT - len(chunk)]
            s = SONGS[song % len(SONGS)]
            meta = ("StreamTitle='%s - %s';" % (s["artist"], s["title"])).encode()
            meta += b"\0" * (-len(meta) % 16)
            if meta == last:   # as stations do, a title only when it changes
                meta = b""
            else:
                last = meta
            handler.wfile.write(chunk + bytes((len(meta) // 16,)) + meta)
            sent += METAINT
            song += 1 if sent % (METAINT * 20) == 0 else 0
    except OSError:
        pass
    return True


# ---- SMC's download host: the files in downloads/ ----
DOWNLOADS = os.path.join(os.path.dirname(os.path.abspath(__file__)), "downloads")
BUILT_JAR = os.path.join(DOWNLOADS, "..", "..", "..", "target", "smc4.jar")


def downloads(path, q):
    if not path.startswith("/smc4/"):
        return None
    name = os.path.normpath(path[6:])
    if name.startswith("..") or os.path.isabs(name):
        return None
    m = re.match(r"^skins/(\w+)/(thumb|back)\.png$", name)
    if m:
        return 200, "image/png", png(160, 120, (40, 60, 110)) if m.group(2) == "thumb" else png(320, 240, (15, 25, 50))
    f = BUILT_JAR if name == "files/smc4.jar" else os.path.join(DOWNLOADS, name)
    if not os.path.isfile(f):
        return None
    with open(f, "rb") as data:
        return 200, "application/octet-stream", data.read()


SERVICES = {
    "www.youtube.com": youtube, "youtube.com": youtube,
    "images.google.com": google,
    "www.leoslyrics.com": leos,
    "www.imdb.com": imdb,
    "www.cddb.org": cddb,
    "news.example": news,
    "downloads.example": downloads, "www.smc-site.example": downloads, "www.mediacenter.example": downloads,
}

class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.0"

    def answer(self, form):
        url = urlsplit(self.path if "://" in self.path else "http://" + self.headers.get("Host", "") + self.path)
        host, path, q = url.hostname or "", url.path, parse_qs(url.query, keep_blank_values=True)
        result = None
        if host == "www.ofdb.de":
            result = ofdb(path, q, form)
        elif host in SERVICES:
            result = SERVICES[host](path, q)
        if result is None:
            self.send_error(404, "not in the stand-in's catalogue: " + host + path)
            return
        status, kind, body = result
        if isinstance(body, str):
            body = body.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        url = urlsplit(self.path)
        if url.hostname == "radio.example" and radio(self, url.path):
            return
        self.answer({})

    def do_POST(self):
        data = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("latin-1")
        form = dict(re.findall(r'name="([^"]+)"\r\n\r\n(.*?)\r\n', data))
        self.answer(form)

    def log_message(self, fmt, *args):
        sys.stderr.write("stand-in: " + (fmt % args) + "\n")


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8099
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    server.daemon_threads = True
    print("web stand-in on 127.0.0.1:%d" % port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
