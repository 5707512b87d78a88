// Starts the npm s3rver on 127.0.0.1 and answers itself, after s3rver's own signature check,
// the settings that s3rver 3.7.1 leaves NotImplemented: a bucket's or object's acl, and a
// bucket's logging, requestPayment, tagging and policy. A PUT keeps the body sent, a GET gives
// it back (or what S3 answers for a fresh bucket), a DELETE forgets it.
// Usage: node .ci/s3-server.js [port] [folder]
const S3rver = require('s3rver');
const authentication = require('s3rver/lib/middleware/authentication');
const S3Error = require('s3rver/lib/models/error');
const { DUMMY_ACCOUNT } = require('s3rver/lib/models/account');
const port = parseInt(process.argv[2] || '4568', 10);
const folder = process.argv[3] || 's3-data';
const NS = 'xmlns="http://s3.amazonaws.com/doc/2006-03-01/"';
const OWNER = `<ID>${DUMMY_ACCOUNT.id}</ID><DisplayName>${DUMMY_ACCOUNT.displayName}</DisplayName>`;
const fresh = {
  acl: () => `<AccessControlPolicy ${NS}><Owner>${OWNER}</Owner><AccessControlList><Grant>` +
    `<Grantee xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xsi:type="CanonicalUser">${OWNER}</Grantee>` +
    '<Permission>FULL_CONTROL</Permission></Grant></AccessControlList></AccessControlPolicy>',
  logging: () => `<BucketLoggingStatus ${NS}/>`,
  requestPayment: () => `<RequestPaymentConfiguration ${NS}><Payer>BucketOwner</Payer></RequestPaymentConfiguration>`,
};
const absent = { tagging: 'NoSuchTagSet', policy: 'NoSuchBucketPolicy' };
const kept = new Map();

const server = new S3rver({ address: '127.0.0.1', port: port, directory: folder });
const checkSignature = authentication();
server.middleware.splice(server.middleware.length - 1, 0, async (ctx, next) => {
  const match = /^\/([^/]+)(?:\/(.+))?$/.exec(ctx.path);
  const sub = Object.keys(ctx.query).find(name => name in fresh || name in absent);
  if (!match || !sub || (match[2] && sub !== 'acl') || !['GET', 'PUT', 'DELETE'].includes(ctx.method)) {
    return next();
  }
  ctx.params = { bucket: match[1], key: match[2] };
  await checkSignature(ctx, async () => {
    if (!(await ctx.store.getBucket(match[1]))) {
      throw new S3Error('NoSuchBucket', 'The specified bucket does not exist', { BucketName: match[1] });
    }
    if (match[2] && !(await ctx.store.existsObject(match[1], match[2]))) {
      throw new S3Error('NoSuchKey', 'The specified key does not exist.', { Key: match[2] });
    }
    const name = ctx.path + '?' + sub;
    if (ctx.method === 'PUT') {
      const chunks = [];
      for await (const chunk of ctx.req) chunks.push(chunk);
      kept.set(name, Buffer.concat(chunks).toString());
      ctx.body = '';
    } else if (ctx.method === 'DELETE') {
      kept.delete(name);
      ctx.status = 204;
    } else if (kept.has(name) || fresh[sub]) {
      ctx.type = sub === 'policy' ? 'application/json' : 'application/xml';
      ctx.body = kept.has(name) ? kept.get(name) : fresh[sub]();
    } else {
      throw Object.assign(new S3Error(absent[sub], 'The ' + sub + ' does not exist', { BucketName: match[1] }), { status: 404, expose: true });
    }
  });
});
server.run((err, { address, port } = {}) => {
  if (err) throw err;
  console.log('S3 on ' + address + ':' + port + ' serving ' + folder);
});
