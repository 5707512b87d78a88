// Starts the npm webdav-server on 127.0.0.1 with one user, keeping files in the folder given
// (default ./dav-data). Usage: node .ci/webdav-server.js [port] [folder]
const webdav = require('webdav-server').v2;
const fs = require('fs');
const port = parseInt(process.argv[2] || '1900', 10);
const folder = process.argv[3] || 'dav-data';
fs.mkdirSync(folder, { recursive: true });
const users = new webdav.SimpleUserManager();
const user = users.addUser('user', 'secret', false);
const privileges = new webdav.SimplePathPrivilegeManager();
privileges.setRights(user, '/', ['all']);
const server = new webdav.WebDAVServer({
  hostname: '127.0.0.1',
  port: port,
  httpAuthentication: new webdav.HTTPBasicAuthentication(users, 'local'),
  privilegeManager: privileges,
  rootFileSystem: new webdav.PhysicalFileSystem(folder)
});
// webdav-server 2.6.3 fails on an If header whose lists carry no resource tag, which RFC 4918
// allows; such lists are tagged with the requested path before the server reads them.
server.beforeRequest((ctx, next) => {
  const h = ctx.request.headers;
  if (h['if'] && h['if'].trim().startsWith('(')) h['if'] = '<' + ctx.request.url + '> ' + h['if'];
  next();
});
server.start(() => console.log('WebDAV on 127.0.0.1:' + port + ' serving ' + folder));
