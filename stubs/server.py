#!/usr/bin/env python3
"""Local replacement of the servers Bast calls, which can't be reached here.

It answers for the app's own server (trending.json), the YouTube Data API v3 (search,
playlistItems, videos, videoCategories), the random-video page and the thumbnail host, computing
every answer from stubs/data.json. Its dates are hours before the request, so the date ranges
keep their videos. It serves http on 127.0.0.1:80 and https on 127.0.0.1:443; stubs/hosts points the
names at it and stubs/start.sh makes its certificate.
"""
import datetime
import json
import os
import random
import ssl
import struct
import sys
import threading
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "data.json")) as f:
    DATA = json.load(f)
VIDEOS = {v["id"]: v for v in DATA["videos"]}


def published(v):
    return datetime.datetime.now(datetime.timezone.utc) - datetime.timedelta(hours=v["hoursAgo"])


def thumbnails(video_id):
    return {size: {"url": "https://i.ytimg.com/vi/%s/%s.jpg" % (video_id, name)}
            for size, name in (("default", "default"), ("high", "hqdefault"))}


def snippet(v):
    return {"title": v["title"], "publishedAt": published(v).strftime("%Y-%m-%dT%H:%M:%S.000Z"), "thumbnails": thumbnails(v["id"])}


def page(items, query):
    """Pages through items; the token is the offset of the next page."""
    size = int(query.get("maxResults", "5"))
    start = int(query.get("pageToken") or 0)
    result = {"items": items[start:start + size]}
    if start + size < len(items):
        result["nextPageToken"] = str(start + size)
    return result


def parse_time(text):
    return datetime.datetime.strptime(text[:19], "%Y-%m-%dT%H:%M:%S").replace(tzinfo=datetime.timezone.utc)


def search(query):
    videos = list(VIDEOS.values())
    if "publishedAfter" in query:
        after = parse_time(query["publishedAfter"])
        videos = [v for v in videos if published(v) > after]
    if "videoCategoryId" in query:
        videos = [v for v in videos if v["categoryId"] == query["videoCategoryId"]]
    videos.sort(key=lambda v: v["views"], reverse=True)
    return page([{"id": {"kind": "youtube#video", "videoId": v["id"]}, "snippet": snippet(v)} for v in videos], query)


def playlist_items(query):
    ids = DATA["playlists"].get(query.get("playlistId"))
    if ids is None:
        return None
    items = []
    for video_id in ids:
        s = snippet(VIDEOS[video_id])
        s["resourceId"] = {"kind": "youtube#video", "videoId": video_id}
        items.append({"snippet": s})
    return page(items, query)


def videos(query):
    items = []
    for video_id in query.get("id", "").split(","):
        v = VIDEOS.get(video_id)
        if v:
            statistics = {"viewCount": str(v["views"]), "likeCount": str(v["likes"]), "dislikeCount": str(v["dislikes"])}
            items.append({"id": video_id, "snippet": snippet(v), "statistics": statistics})
    return {"items": items}


def categories(query):
    region = query.get("regionCode", "").upper()
    return {"items": [{"id": c["id"], "snippet": {"channelId": "UClocalstubs", "title": c["title"], "assignable": True}}
                      for c in DATA["categories"].get(region, [])]}


def png(video_id):
    """A small image of one colour, taken from the video id."""
    rgb = bytes(zlib.crc32(video_id.encode()).to_bytes(4, "big")[:3])
    raw = b"".join(b"\x00" + rgb * 16 for _ in range(12))

    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", 16, 12, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


API = {"search": search, "playlistItems": playlist_items, "videos": videos, "videoCategories": categories}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        host = (self.headers.get("Host") or "").split(":")[0]
        if host == "videoapp.example" and url.path == "/bast/trending.json":
            return self.send(200, "application/json", json.dumps({"trending": DATA["trending"]}))
        if host == "www.googleapis.com" and url.path.startswith("/youtube/v3/"):
            answer = API.get(url.path[len("/youtube/v3/"):], lambda q: None)(query)
            if answer is not None:
                return self.send(200, "application/json", json.dumps(answer))
        if host == "www.randomvideogenerator.com" and url.path == "/":
            video_id = random.choice(sorted(VIDEOS))
            return self.send(200, "text/html", '<html><body><iframe width="560" height="315" '
                             'src=//www.youtube.com/embed/%s frameborder="0"></iframe></body></html>' % video_id)
        if host == "i.ytimg.com" and url.path.startswith("/vi/") and url.path.split("/")[2] in VIDEOS:
            return self.send(200, "image/png", png(url.path.split("/")[2]))
        if url.path == "/ping":
            return self.send(200, "text/plain", "ok")
        self.send(404, "application/json", json.dumps({"error": {"code": 404, "message": "Not Found"}}))

    def send(self, code, kind, body):
        body = body if isinstance(body, bytes) else body.encode()
        self.send_response(code)
        self.send_header("Content-Type", kind + ("; charset=UTF-8" if not kind.startswith("image") else ""))
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, fmt, *args):
        sys.stderr.write("%s %s\n" % (self.headers.get("Host"), fmt % args))


def main():
    cert, key = sys.argv[1], sys.argv[2]
    plain = ThreadingHTTPServer(("127.0.0.1", 80), Handler)
    secure = ThreadingHTTPServer(("127.0.0.1", 443), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(cert, key)
    secure.socket = context.wrap_socket(secure.socket, server_side=True)
    threading.Thread(target=plain.serve_forever, daemon=True).start()
    secure.serve_forever()


if __name__ == "__main__":
    main()
