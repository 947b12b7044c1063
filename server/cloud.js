// Cloud code of the local parse-server: gives two query forms the app uses their MongoDB meaning,
// which the PostgreSQL adapter lacks.
// - Equality with one value on an Array column matches the arrays holding it (Synonym lookups);
//   the adapter compares the whole column and fails.
// - "$ne": null beside another operator on one key (POIs whose genre is not null and matches a
//   genre query); the adapter keeps only the "$ne".
function mongoMeaning(request) {
  const json = request.query.toJSON();
  for (const [key, value] of Object.entries(json.where)) {
    if (typeof value === 'string' && request.query.className === 'Synonym') {
      json.where[key] = { $all: [value] };
    } else if (value && value.$ne === null && Object.keys(value).length > 1) {
      delete value.$ne;
    }
  }
  return Parse.Query.fromJSON(request.query.className, json);
}
Parse.Cloud.beforeFind('Synonym', mongoMeaning);
Parse.Cloud.beforeFind('POI', mongoMeaning);
