// Stand-in for the Sabres object store (com.sabres), which no registry serves: DeleteCallback,
// called on the main thread once a delete is done, with null or the error.
package com.sabres;

public interface DeleteCallback {
    void done(SabresException e);
}
