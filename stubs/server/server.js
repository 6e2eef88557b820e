// Stand-in for the game-box server: answers the app's update check, game details and download-URL calls from a data
// file read at start, and serves the pictures and APK files in files/ beside that file.
// Usage: node stubs/server/server.js [data.json] [port]   (port 8787 by default, on 127.0.0.1 only)
const http = require('http'), fs = require('fs'), path = require('path');
const dataFile = path.resolve(process.argv[2] || path.join(__dirname, 'data.json'));
const data = JSON.parse(fs.readFileSync(dataFile, 'utf8'));
const files = path.join(path.dirname(dataFile), 'files');
const port = Number(process.argv[3] || 8787);

http.createServer((req, res) => {
  const url = new URL(req.url, `http://${req.headers.host}`);
  const base = `http://${req.headers.host}/files/`;
  const gid = url.searchParams.get('gid'), game = data.games[gid];
  const reply = (status, body) => {
    res.writeHead(status, {'Content-Type': 'application/json; charset=utf-8'});
    res.end(JSON.stringify(body));
  };
  if (url.pathname === '/update') {
    const {version, text, apk} = data.update;
    return reply(200, {a: '1', b: '', c: {version, text, download_url: base + apk}});
  }
  if (url.pathname === '/game/details') {
    if (!game) return reply(404, {a: '-1', b: '没有这个游戏'});
    const {gamename, downloadnum, gamesize, pic, fuli, apkname} = game;
    return reply(200, {a: '1', b: '', c: {id: gid, gamename, downloadnum, gamesize, pic1: base + pic, fuli, apkname}});
  }
  if (url.pathname === '/game/download') {
    return reply(200, game ? {a: '1', b: '', c: base + game.apk} : {a: '-1', b: '没有这个游戏'});
  }
  const file = path.join(files, path.basename(url.pathname));
  if (url.pathname.startsWith('/files/') && fs.existsSync(file)) {
    res.writeHead(200, {'Content-Length': fs.statSync(file).size});
    return fs.createReadStream(file).pipe(res);
  }
  reply(404, {a: '-1', b: 'not found'});
}).listen(port, '127.0.0.1', () => console.log(`game-box server on http://127.0.0.1:${port}/ with ${dataFile}`));
