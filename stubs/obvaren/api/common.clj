(ns obvaren.api.common
  "Stand-in for the back end's API helpers: the current user, the 403 and 404 checks, and read checks
  answered from the grants in the in-memory app DB."
  (:require [obvaren.app-db :as app-db]
            [obvaren.permissions.core :as perms]))

(def ^:dynamic *current-user-id* nil)

(defn check-404 [x]
  (or x (throw (ex-info "Not found." {:status-code 404}))))

(defn check-403 [x]
  (or x (throw (ex-info "You don't have permissions to do that." {:status-code 403}))))

(defn- can-read? [model {:keys [id db_id collection_id]}]
  (case model
    :model/Table (or (= :unrestricted (perms/table-permission-for-user *current-user-id* :perms/view-data db_id id))
                     (= :yes (perms/table-permission-for-user *current-user-id* :perms/manage-table-metadata db_id id)))
    :model/Card (seq (app-db/select :model/CollectionPermissions :collection_id collection_id
                                    :group_id [:in (perms/user-group-ids *current-user-id*)]))))

(defn read-check [model id]
  (let [row (check-404 (app-db/select-one model :id id))]
    (check-403 (can-read? model row))
    row))
