// Stand-in for the Sabres object store (com.sabres), which no registry serves: `aj` is the
// obfuscated name of SabresObject, so it only carries SabresObject's statics
// (aj.registerSubclass, aj.deleteAllInBackground).
package com.sabres;

public abstract class aj extends SabresObject {
}
