"""Replaces the inspection server that the app talks to under http://HOST:PORT/BaseSiteSys/.

It serves only the endpoints the app calls, from data.json beside it and from what earlier
requests stored (uploaded images, submitted results, station status), kept in memory.
Start it with: python3 stubs/server/server.py PORT   (0 picks a free port; the port is printed).
"""
import email.parser
import email.policy
import json
import os
import sys
import threading
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

BASE = "/BaseSiteSys/"
with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"), encoding="utf-8") as f:
    DATA = json.load(f)

lock = threading.Lock()
images = {}     # path under BASE -> (bytes, mime)
results = {}    # bs_id -> {sub_pro_id: {"check_result", "comment", "images"}}
status = {}     # bs_id -> status from updateBaseSite


class Refused(Exception):
    pass


def user_of(form):
    for user in DATA["users"]:
        if user["name"] == form.get("loginName") and user["password"] == form.get("loginPwd"):
            return user
    raise Refused("bad credentials")


def station(bs_id):
    for s in DATA["stations"]:
        if str(s["bs_id"]) == str(bs_id):
            return s
    raise Refused("no station " + str(bs_id))


def station_json(s):
    keys = ("bs_id", "bs_name", "bs_isFull", "bs_longitude", "bs_latitude", "bs_error")
    out = {k: s[k] for k in keys}
    if str(s["bs_id"]) in status:
        out["status"] = status[str(s["bs_id"])]
    return out


def city_stations(form):
    if form.get("city") not in user_of(form)["citys"]:
        raise Refused("city not allowed")
    return [s for s in DATA["stations"] if s["city"] == form["city"]]


def qualified(s):
    kept = results.get(str(s["bs_id"]))
    return kept is not None and all(r["check_result"] != 0 for r in kept.values())


def rules(form, with_images):
    user_of(form)
    bs_id = str(station(form.get("jzId"))["bs_id"])
    history = DATA["history"].get(bs_id, {})
    kept = results.get(bs_id, {})
    groups = []
    for group in DATA["rules"]:
        subs = []
        for item in group["sub_pro"]:
            sub = dict(item)
            old = history.get(item["sub_pro_id"], {})
            sub["old_comment"] = old.get("old_comment", "")
            sub["fail_reason"] = old.get("fail_reason", "")
            if with_images:
                sub["image_list"] = [{"image": p} for p in kept.get(item["sub_pro_id"], {}).get("images", [])]
            subs.append(sub)
        groups.append({"pro_name": group["pro_name"], "sub_pro": subs})
    return groups


def upload_image(form):
    user_of(form)
    bs_id = str(station(form.get("jzId"))["bs_id"])
    data, mime, name = form["imgFile"]
    ext = os.path.splitext(name or "")[1] or ".jpg"
    path = "upload/%s/%s/%d%s" % (bs_id, form.get("rid"), len(images) + 1, ext)
    images[path] = (data, mime or "application/octet-stream")
    return {"code": 1, "data": path}


def check_result(form):
    user_of(form)
    bs_id = str(station(form.get("jzId"))["bs_id"])
    if bs_id in results:
        return {"code": 2}
    params = json.loads(form["params"])
    results[bs_id] = {str(r["sub_pro_id"]): {"check_result": int(r["check_result"]),
                                             "comment": r.get("comment") or "",
                                             "images": [i["image"] for i in r.get("image_list", [])]}
                      for r in params["bs_result"]}
    return {"code": 1}


def add_pics(form):
    user_of(form)
    bs_id = str(station(form.get("jzId"))["bs_id"])
    kept = results.setdefault(bs_id, {})
    for r in json.loads(form["params"])["bs_result"]:
        item = kept.setdefault(str(r["sub_pro_id"]), {"check_result": 1, "comment": "", "images": []})
        item["images"] = [i["image"] for i in r.get("image_list", [])]
    return {"code": 1}


def check_detail(form):
    params = json.loads(form["params"])
    item = results.get(str(params["bid"]), {}).get(str(params["id"]))
    if item is None:
        raise Refused("no result")
    return {"code": 1, "data": {"description": item["comment"]}}


def update_site(form):
    params = json.loads(form["params"])
    status[str(station(params["id"])["bs_id"])] = params["status"]
    return {"code": 1}


def version(form):
    record = DATA["versions"].get(form.get("type"))
    if record is None:
        raise Refused("no version of type " + str(form.get("type")))
    return {"code": 1, "data": record}


ACTIONS = {
    "ssologin.action": lambda f: {"code": 1, "datas": [{"city_code": c, "city_name": DATA["citys"][c]}
                                                       for c in user_of(f)["citys"]]},
    "getJzListByCity.action": lambda f: {"code": 1, "datas": [station_json(s) for s in city_stations(f)]},
    "getHgJzListByCity.action": lambda f: {"code": 1, "datas": [station_json(s) for s in city_stations(f)
                                                                if qualified(s)]},
    "getJzRuleList.action": lambda f: {"code": 1, "datas": rules(f, False)},
    "getHgJzRuleList.action": lambda f: {"code": 1, "datas": rules(f, True)},
    "upLoadImage.action": upload_image,
    "upLoadCheckResult.action": check_result,
    "upLoadAddPicsResult.action": add_pics,
    "getCheckDetail.action": check_detail,
    "updateBaseSite.action": update_site,
    "getAllBaseSite.action": lambda f: {"code": 1, "datas": [station_json(s) for s in DATA["stations"]]},
    "getClientVersionInfo.action": version,
}


def parse_form(headers, body):
    ctype = headers.get("Content-Type", "")
    if ctype.startswith("multipart/form-data"):
        message = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
            b"Content-Type: " + ctype.encode() + b"\r\n\r\n" + body)
        form = {}
        for part in message.iter_parts():
            name = part.get_param("name", header="content-disposition")
            payload = part.get_payload(decode=True)
            if part.get_filename() is not None:
                form[name] = (payload, part.get_content_type(), part.get_filename())
            else:
                form[name] = payload.decode("utf-8")
        return form
    return {k: v[0] for k, v in urllib.parse.parse_qs(body.decode("utf-8"), keep_blank_values=True).items()}


class Handler(BaseHTTPRequestHandler):
    def handle_request(self, form):
        path = urllib.parse.urlparse(self.path).path
        if not path.startswith(BASE):
            return self.send_error(404)
        name = path[len(BASE):]
        with lock:
            if name in images:
                data, mime = images[name]
                return self.reply(data, mime)
            if name not in ACTIONS:
                return self.send_error(404)
            try:
                answer = ACTIONS[name](form)
            except (Refused, KeyError, ValueError) as e:
                answer = {"code": 0, "msg": str(e)}
        self.reply(json.dumps(answer, ensure_ascii=False).encode("utf-8"), "application/json; charset=utf-8")

    def reply(self, data, mime):
        self.send_response(200)
        self.send_header("Content-Type", mime)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        self.handle_request(dict(urllib.parse.parse_qsl(urllib.parse.urlparse(self.path).query)))

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        self.handle_request(parse_form(self.headers, body))

    def log_message(self, fmt, *args):
        sys.stderr.write("stub server: " + fmt % args + "\n")


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 0), Handler)
    print("port %d" % server.server_address[1], flush=True)
    server.serve_forever()
