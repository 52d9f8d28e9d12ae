;; Asks field-values for one field, as the agent would, over an app DB read from an EDN file:
;;   <app-db.edn> <user-id> <entity-type> <entity-id> <agent-field-id> [limit]
;; and prints the answer, or the error's message and status code.
(require '[clojure.edn :as edn]
         '[obvaren.api.common :as api]
         '[obvaren.app-db :as app-db])

(let [[file user-id entity-type entity-id field-id limit] *command-line-args*]
  (reset! app-db/db (edn/read-string (slurp file)))
  (Class/forName "obvaren.metabot_v3.tools.field_stats__init")
  (binding [api/*current-user-id* (parse-long user-id)]
    (try
      (prn (let [field-values obvaren.metabot_v3.tools.field_stats__init/fieldValuesVar]
             (field-values {:entity-type entity-type :entity-id (parse-long entity-id) :field-id field-id
                            :limit (some-> limit parse-long)})))
      (catch clojure.lang.ExceptionInfo e
        (println (ex-message e) (:status-code (ex-data e)))))))
