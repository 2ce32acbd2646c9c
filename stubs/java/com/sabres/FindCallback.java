// Stand-in for the Sabres object store (com.sabres), which no registry serves: FindCallback,
// called on the main thread with the objects found, or with null and the error.
package com.sabres;

import java.util.List;

public interface FindCallback<T> {
    void done(List<T> objects, SabresException e);
}
