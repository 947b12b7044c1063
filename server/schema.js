// Prints parse-server's `schema` option (JSON): the classes and the columns that the app's queries
// name, open to every client. PostgreSQL answers a query on a column that does not exist yet with
// an error rather than with no rows, so these exist from the start.
const open = { '*': true };
const permissions = {
  find: open, get: open, count: open, create: open, update: open, delete: open, addField: open,
  protectedFields: { '*': [] },
};
const project = { type: 'Pointer', targetClass: 'MappingProject' };
const classes = {
  MappingProject: { genres: { type: 'Relation', targetClass: 'POIGenre' }, order: { type: 'Number' } },
  POIGenre: { isIcon: { type: 'Boolean' }, visible: { type: 'Boolean' }, hot: { type: 'Boolean' }, order: { type: 'Number' } },
  POI: {
    project, genre: { type: 'Pointer', targetClass: 'POIGenre' },
    name: { type: 'String' }, floor: { type: 'Number' }, link: { type: 'String' },
  },
  Synonym: { synonym: { type: 'Array' } },
  NavigationPhoto: { buildingId: { type: 'String' } },
  AndroidLSR: { buildingId: { type: 'String' } },
  LocationShare: {
    project, groupId: { type: 'String' }, deviceId: { type: 'String' },
    owner: { type: 'Boolean' }, isQuit: { type: 'Boolean' },
  },
  Background: { project, deviceId: { type: 'String' }, enterAt: { type: 'Date' } },
  NavigationRating: { project, score: { type: 'Number' } },
};
console.log(JSON.stringify({
  definitions: Object.entries(classes).map(([className, fields]) => ({ className, fields, classLevelPermissions: permissions })),
  strict: false, deleteExtraFields: false, recreateModifiedFields: false, lockSchemas: false,
}));
