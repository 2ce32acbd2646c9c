// Stand-in for the Sabres object store (com.sabres), which no registry serves: CountCallback,
// called on the main thread with the number of matching objects, or with null and the error.
package com.sabres;

public interface CountCallback {
    void done(Long count, SabresException e);
}
