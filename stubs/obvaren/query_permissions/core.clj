(ns obvaren.query-permissions.core
  "Stand-in for the back end's query permissions, read from the grants in the in-memory app DB."
  (:require [obvaren.api.common :as api]
            [obvaren.permissions.core :as perms]))

(defn can-query-table? [database-id table-id]
  (let [perm #(perms/table-permission-for-user api/*current-user-id* % database-id table-id)]
    (and (= :unrestricted (perm :perms/view-data))
         (= :query-builder (perm :perms/create-queries)))))
